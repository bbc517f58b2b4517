/* Stand-in for AppLovin MAX's MaxAd (not the real SDK): a loaded ad. */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {
    String getAdUnitId();
    MaxAdFormat getFormat();
    AppLovinSdkUtils.Size getSize();
    double getRevenue();
    String getNetworkName();
    String getNetworkPlacement();
    String getCreativeId();
    String getPlacement();
    long getRequestLatencyMillis();
    String getRevenuePrecision();
    MaxAdWaterfallInfo getWaterfall();
    String getDspName();
}
