// Stand-in for Play Billing's Purchase: one purchased product, with a token and its original JSON.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {
    public static final class PurchaseState { public static final int PURCHASED = 1, PENDING = 2; }

    private final String productId;
    private final String token = UUID.randomUUID().toString();
    boolean acknowledged = false;
    Purchase(String productId) { this.productId = productId; }
    public List<String> getProducts() { return Collections.singletonList(productId); }
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return acknowledged; }
    public String getPurchaseToken() { return token; }
    public String getOriginalJson() { return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\"}"; }
    /**
     * Not the Base64 RSA signature Play Billing gives, so checking it against the app's key fails.
     */
    public String getSignature() { return "unsigned-" + token; }
}
