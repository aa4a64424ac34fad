// Stand-in for Play Billing's client, its own builder: sells what billing-store.tsv lists and answers unpaid, on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class BillingClient {
    public static final class ProductType { public static final String INAPP = "inapp"; }
    public static final class BillingResponseCode { public static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8; }

    private static final Map<String, ProductDetails> sListing = new HashMap<>();
    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static boolean sPaid = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready = false;

    static {
        Scanner store = new Scanner(BillingClient.class.getResourceAsStream("/billing-store.tsv"));
        while (store.hasNext()) {
            String id = store.next();
            sListing.put(id, new ProductDetails(id, new ProductDetails.OneTimePurchaseOfferDetails(store.nextLong(), store.next())));
        }
    }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient build() { return this; }
    public boolean isReady() { return ready; }
    public void endConnection() { ready = false; }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /**
     * This stub does not check isReady, whereas Play Billing answers SERVICE_DISCONNECTED on a
     * client that is not connected. Ids missing from billing-store.tsv are simply left out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (sListing.containsKey(product.productId)) found.add(sListing.get(product.productId));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(sPurchases);
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /**
     * No purchase screen is shown. With sPaid false the listener gets USER_CANCELED and a null
     * list; with sPaid true it gets OK and the first product at once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = sPaid;
        List<Purchase> bought = new ArrayList<>();
        if (paid) bought.add(new Purchase(params.list.get(0).productDetails.getProductId()));
        sPurchases.addAll(bought);
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED), paid ? bought : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = owned(sPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken)));
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean found = false;
        for (Purchase purchase : sPurchases) if (purchase.getPurchaseToken().equals(params.purchaseToken)) found = purchase.acknowledged = true;
        BillingResult result = owned(found);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult owned(boolean found) {
        return new BillingResult(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }
}
