// Stand-in for Play Billing's BillingFlowParams: its own builder, which refuses an empty list as the real one does.
package com.android.billingclient.api;

import java.util.List;

/**
 * Unlike Play Billing, whose ProductDetailsParams builder requires product details, this stub
 * builds one with none.
 */
public class BillingFlowParams {
    public static class ProductDetailsParams {
        ProductDetails productDetails;
        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails details) { productDetails = details; return this; }
        public ProductDetailsParams build() { return this; }
    }

    List<ProductDetailsParams> list;
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) { this.list = list; return this; }

    public BillingFlowParams build() {
        if (list == null || list.isEmpty()) throw new IllegalArgumentException("Details of the products must be provided.");
        return this;
    }
}
