/*
 * Wraps the Play Billing client for one-time in-app products. InitIap registers the product ids
 * and starts a connection. A successful setup then queries both product details and purchases the
 * account already owns. Product details are cached in mProductList and also sent out as a JSON
 * array of ids and formatted prices; Purchase needs that cache and a ready client before it can
 * launch the billing flow. Both new and existing purchases pass through handlePurchase, which
 * acknowledges the starter and ad-free products, consumes the rest, and reports each outcome
 * through CallJava.JavaToCppChar1 with a response code and the product id. Lost connections are
 * retried on the main thread with a doubling delay.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for purchase updates, connection state, product details and purchase
 * queries, so every asynchronous billing result comes back to the methods below.
 */
public class IapUtil implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener {
    /**
     * Static, so each construction overwrites it for all instances. It is the context for building
     * the client, the activity for the billing flow and the source of the application context for
     * revenue logging.
     */
    private static AppActivity sAppActivity = null;
    private BillingClient mBillingClient = null;
    /**
     * Passed unchanged as the key argument of validateAndLogInAppPurchase in SendRevenue.
     */
    private final static String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L;
    /**
     * Current retry delay. It starts at 1 s, doubles per retry, is capped at 900000 ms and is
     * reset to 1 s after a successful setup.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Divides priceAmountMicros to get a decimal price; for example, 1990000 micros becomes 1.99.
     */
    private static final double MICRO_UNIT = 1000000.0d;
    private static final String eIAP_STARTER = "com.superbox.jewelsjungle.iap.starter";
    private static final String eIAP_FALL = "com.superbox.jewelsjungle.iap.fall";
    private static final String eIAP_SPRING= "com.superbox.jewelsjungle.iap.spring";
    private static final String eIAP_SUMMER= "com.superbox.jewelsjungle.iap.summer";
    private static final String eIAP_WINTER = "com.superbox.jewelsjungle.iap.winter";
    private static final String eIAP_WEEKEND= "com.superbox.jewelsjungle.iap.weekend";
    private static final String eIAP_300= "com.superbox.jewelsjungle.iap.play";
    private static final String eIAP_512 = "com.superbox.jewelsjungle.iap.special";
    private static final String eIAP_1100 = "com.superbox.jewelsjungle.iap.mega";
    private static final String eIAP_1960 = "com.superbox.jewelsjungle.iap.deluxe";
    private static final String eIAP_6400 = "com.superbox.jewelsjungle.iap.royal";
    private static final String eIAP_1200_COIN = "com.superbox.jewelsjungle.iap.1200gold";
    private static final String eIAP_3000_COIN = "com.superbox.jewelsjungle.iap.3000gold";
    private static final String eIAP_7000_COIN = "com.superbox.jewelsjungle.iap.7000gold";
    private static final String eIAP_18000_COIN = "com.superbox.jewelsjungle.iap.18000gold";
    private static final String eIAP_48000_COIN = "com.superbox.jewelsjungle.iap.48000gold";
    private static final String eIAP_110000_COIN = "com.superbox.jewelsjungle.iap.110000gold";

    private static final String eIAP_ADS_FREE = "com.superbox.aos.jewelsjungle.adfree";
    private static final String eIAP_COIN_SAFE = "com.superbox.jewelsjungle.iap.goldsafe";

    private static final String eIAP_HARD = "com.superbox.jewelsjungle.iap.hard";
    private static final String eIAP_DONOT_GIVE_UP = "com.superbox.jewelsjungle.iap.dontgiveup";
    private static final String eIAP_PREMIUM = "com.superbox.jewelsjungle.iap.seasonpass";

    /**
     * Product ids sent in the details query. InitIap fills it only while it is empty, so repeated
     * InitIap calls do not add duplicates.
     */
    List<String> mSkuList = new ArrayList<>();
    /**
     * Stays null until a successful, non-empty details response arrives. While it is null,
     * Purchase reports failure and SendRevenue skips logging.
     */
    private List<ProductDetails> mProductList = null;
    /**
     * Static handler bound to the main looper, so delayed reconnect attempts run on the main
     * thread.
     */
    private final static Handler mHandler = new Handler(Looper.getMainLooper());

    public IapUtil(AppActivity activity)
    {
        sAppActivity = activity;
    }

    public boolean isConnected()
    {
        if (mBillingClient != null) {
            return mBillingClient.isReady();
        }

        return false;
    }

    public void EndIap()
    {
        if (isConnected())
        {
            mBillingClient.endConnection();
        }
        // Clearing the client also disarms any pending reconnect, because the delayed task checks
        // for null before reconnecting.
        mBillingClient = null;
        mProductList = null;
    }

    public void InitIap()
    {
        if (mSkuList.isEmpty())
        {
            mSkuList.add(eIAP_STARTER);
            mSkuList.add(eIAP_SPRING);
            mSkuList.add(eIAP_SUMMER);
            mSkuList.add(eIAP_FALL);
            mSkuList.add(eIAP_WINTER);
            mSkuList.add(eIAP_WEEKEND);

            mSkuList.add(eIAP_300);
            mSkuList.add(eIAP_512);
            mSkuList.add(eIAP_1100);
            mSkuList.add(eIAP_1960);
            mSkuList.add(eIAP_6400);

            mSkuList.add(eIAP_1200_COIN);
            mSkuList.add(eIAP_3000_COIN);
            mSkuList.add(eIAP_7000_COIN);
            mSkuList.add(eIAP_18000_COIN);
            mSkuList.add(eIAP_48000_COIN);
            mSkuList.add(eIAP_110000_COIN);
            mSkuList.add(eIAP_ADS_FREE);
            mSkuList.add(eIAP_COIN_SAFE);
            mSkuList.add(eIAP_HARD);
            mSkuList.add(eIAP_DONOT_GIVE_UP);
            mSkuList.add(eIAP_PREMIUM);
        }

        // A client is built only when none exists, as on the first call or after EndIap. Pending
        // purchases are enabled so the PENDING state can reach handlePurchase.
        if (mBillingClient == null)
        {
            mBillingClient = BillingClient.newBuilder(sAppActivity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }

        // The outcome arrives in onBillingSetupFinished or onBillingServiceDisconnected.
        mBillingClient.startConnection(this);
    }

    private void RetryBillingServiceConnection()
    {
        if (mBillingClient != null && !mBillingClient.isReady()) {
            //noinspection DuplicateExpressions
            mHandler.postDelayed(() -> {
                // Checked again when the task runs, since EndIap may have cleared the client or
                // another connection may have succeeded in the meantime.
                if (mBillingClient != null && !mBillingClient.isReady()) {
                    mBillingClient.startConnection(IapUtil.this);
                }
            }, reconnectMilliseconds);

            // The task was posted with the value before doubling, so retries wait 1, 2, 4, … 512 s
            // and then 900 s each; 1000 ms × 2^10 = 1024000 exceeds the 900000 ms cap.
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
        }
    }

    /**
     * Requests details for every id in mSkuList as a one-time in-app product, with results going
     * to onProductDetailsResponse. It dereferences mBillingClient, so it is called only from a
     * successful setup.
     */
    void GetProducts()
    {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : mSkuList)
        {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    }

    /**
     * Asks for in-app purchases the account already owns. onQueryPurchasesResponse runs each one
     * through handlePurchase, so purchases left unacknowledged or unconsumed are processed on
     * every successful setup.
     */
    void QueryPurchase()
    {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(queryPurchasesParams, this);
    }

    /**
     * Linear search of the cached details by product id. Returns null when the cache is null or
     * the id is not in it.
     */
    ProductDetails GetProductDetails(String productId)
    {
        if (mProductList == null) return null;

        for (ProductDetails productDetails : mProductList)
        {
            if (productDetails.getProductId().equals(productId))
            {
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Reports failure for the requested id at once if the client is not ready or details are not
     * loaded. Otherwise it launches the flow, and the result arrives later in onPurchasesUpdated.
     */
    public void Purchase(String productId)
    {
        if (!isConnected()) {
            CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_FAIL, productId);
            return;
        }

        if (mProductList == null) {
            CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_FAIL, productId);
            return;
        }

        ArrayList<BillingFlowParams.ProductDetailsParams> productDetails = new ArrayList<>();
        // Builds the flow parameters from the cached ProductDetails whose id equals productId.
        for (ProductDetails productDetail : mProductList)
        {
            if (productDetail.getProductId().equals(productId))
            {
                productDetails.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)
                        .build());
            }
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetails)
                .build();

        mBillingClient.launchBillingFlow(sAppActivity, billingFlowParams);
    }

    void handlePurchase(Purchase purchase)
    {
        // Only the first product id of the purchase is looked at.
        final String sku = purchase.getProducts().get(0);
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // Only the starter pack and ad removal are non-consumable
            if (sku.equals(eIAP_STARTER) || sku.equals(eIAP_ADS_FREE))
            {
                // An acknowledged purchase was processed before, so it is reported with the
                // already code instead of being acknowledged again. This happens on each setup,
                // since QueryPurchase returns owned non-consumables.
                if (!purchase.isAcknowledged())
                {
                    acknowledgePurchase(sku, purchase);
                }
                else
                {
                    CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_ALREADY, sku);
                }
            }
            else
            {
                // Every other product is consumed, which lets it be bought again.
                consumePurchase(sku, purchase);
            }
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
        {
            // A pending purchase is neither acknowledged nor consumed here. It is handled again
            // when a later update or QueryPurchase reports it as purchased.
            CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_PENDING, sku);
        }
        else
        {
            // Any other state, such as an unspecified one, is reported as a failure.
            CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_FAIL, sku);
        }
    }

    private void consumePurchase(String sku, Purchase purchase)
    {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Success is reported only after the consume call returns OK. Any other response code is
        // reported with the pending code, and the purchase stays unconsumed, so the next
        // QueryPurchase handles it again.
        mBillingClient.consumeAsync(consumeParams, (@NonNull BillingResult billingResult, @NonNull String s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                PurchaseSuccess(sku, purchase);
            }
            else
            {
                CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_PENDING, sku);
            }
        });
    }

    void acknowledgePurchase(String sku, Purchase purchase)
    {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Same pattern as consumePurchase: success only on OK, with the pending code reported for
        // any other result.
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                PurchaseSuccess(sku, purchase);
            }
            else
            {
                CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_PENDING, sku);
            }
        });
    }

    void PurchaseSuccess(String sku, Purchase purchase)
    {
        // Success is reported before revenue logging, so it is sent even when SendRevenue returns
        // early.
        CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_SUCCESS, sku);
        SendRevenue(sku, purchase);
    }

    void SendRevenue(String sku, Purchase purchase)
    {
        // Returns without logging when details are not cached. This can happen when purchases
        // found by QueryPurchase are handled before the product details response arrives.
        ProductDetails productDetail = GetProductDetails(sku);
        if(productDetail == null) return;

        ProductDetails.OneTimePurchaseOfferDetails offerDetail = productDetail.getOneTimePurchaseOfferDetails();
        if (offerDetail == null) return;

        // Price is converted from micros to a decimal string; for example, 4990000 / 1000000.0
        // gives "4.99".
        String strPrice = String.valueOf(offerDetail.getPriceAmountMicros() / MICRO_UNIT);
        ((AppsFlyer) sAppActivity.getApplicationContext()).validateAndLogInAppPurchase(PUBLIC_KEY, purchase.getSignature(), purchase.getOriginalJson(), strPrice, offerDetail.getPriceCurrencyCode());
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // An OK result with a list handles each purchase. Cancellation and every other error are
        // reported with an empty id, because no purchase is available to name the product.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_CANCEL, "");
        }
        else
        {
            CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PURCHASE_FAIL, "");
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Schedules a delayed reconnect instead of reconnecting at once.
        RetryBillingServiceConnection();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            // Resetting the delay means the next disconnection starts retrying from 1 s again.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            // Both queries start together, and their callbacks can complete in either order.
            GetProducts();
            QueryPurchase();
        }
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
        ) {
            // An empty OK result clears the cache, so Purchase fails until a later setup fetches
            // details.
            if (!productDetailsList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                try
                {
                    for (ProductDetails productDetails : productDetailsList)
                    {
                        JSONObject jsonObjectData = new JSONObject();

                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                        // A product without one-time offer details gets an entry holding only its
                        // id.
                        if (offerDetails != null)
                        {
                            jsonObjectData.put("price", offerDetails.getFormattedPrice());
                        }
                        jsonObjectData.put("id", productDetails.getProductId());
                        jsonArray.put(jsonObjectData);
                    }

                    // The cache is assigned only after the whole array is built, so a
                    // JSONException leaves it null and sends nothing.
                    mProductList = productDetailsList;
                    // Sent as a single JSON array string whose objects hold "id" and, when
                    // available, "price".
                    CallJava.JavaToCppChar1(CallJava.NRESPONSE_IAP_PRODUCT, jsonArray.toString());
                }
                catch (JSONException e) {
                    mProductList = null;
                }
            }
            else
            {
                mProductList = null;
            }
        }
        else
        {
            mProductList = null;
        }
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        // Non-OK results are ignored and nothing is reported.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list)
            {
                handlePurchase(purchase);
            }
        }
    }
}
