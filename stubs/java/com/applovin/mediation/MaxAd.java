// Stand-in for AppLovin MAX's ad: what one impression paid.
package com.applovin.mediation;

public class MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;
    public MaxAd(MaxAdFormat format, String adUnitId) { this.format = format; this.adUnitId = adUnitId; }
    public MaxAdFormat getFormat() { return format; }
    public String getAdUnitId() { return adUnitId; }
    public String getNetworkName() { return "AppLovin"; }
    /**
     * Fixed here, while MAX reports each impression's actual revenue.
     */
    public double getRevenue() { return 0.01; }
}
