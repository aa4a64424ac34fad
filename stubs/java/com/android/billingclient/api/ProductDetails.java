// Stand-in for Play Billing's ProductDetails: a one-time product of the stand-in's store listing.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class ProductDetails {
    public static class OneTimePurchaseOfferDetails {
        private final long micros;
        private final String currency;
        OneTimePurchaseOfferDetails(long micros, String currency) { this.micros = micros; this.currency = currency; }
        public long getPriceAmountMicros() { return micros; }
        public String getPriceCurrencyCode() { return currency; }

        /**
         * Built here from the micros in the device's default locale, whereas Play Billing returns
         * the store's own formatted string.
         */
        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currency));
            return format.format(micros / 1e6);
        }
    }

    private final String productId;
    private final OneTimePurchaseOfferDetails offer;
    ProductDetails(String productId, OneTimePurchaseOfferDetails offer) { this.productId = productId; this.offer = offer; }
    public String getProductId() { return productId; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return offer; }
}
