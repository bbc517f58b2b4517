/* Stand-in for AppLovin MAX's internal ad object (not the real SDK): what a stand-in load fills. */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdImpl implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final AppLovinSdkUtils.Size size;
    private final String networkName;
    private final String creativeId;
    private final long requestLatencyMillis;
    private volatile String placement;
    private volatile MaxAdWaterfallInfo waterfall;

    public MaxAdImpl(String adUnitId, MaxAdFormat format, AppLovinSdkUtils.Size size, String networkName,
                     String creativeId, long requestLatencyMillis) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.size = size;
        this.networkName = networkName;
        this.creativeId = creativeId;
        this.requestLatencyMillis = requestLatencyMillis;
    }

    @Override public String getAdUnitId() { return adUnitId; }
    @Override public MaxAdFormat getFormat() { return format; }
    @Override public AppLovinSdkUtils.Size getSize() { return size; }
    /** The stand-in's fills carry no revenue. */
    @Override public double getRevenue() { return 0.0; }
    @Override public String getNetworkName() { return networkName; }
    /** The stand-in fills from AppLovin's own demand, which has no network placement. */
    @Override public String getNetworkPlacement() { return null; }
    @Override public String getCreativeId() { return creativeId; }
    @Override public String getPlacement() { return placement; }
    @Override public long getRequestLatencyMillis() { return requestLatencyMillis; }

    /** No revenue is known for the stand-in's fills. */
    @Override public String getRevenuePrecision() { return "undefined"; }
    @Override public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
    /** AppLovin's own demand names no DSP. */
    @Override public String getDspName() { return null; }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setWaterfall(MaxAdWaterfallInfo waterfall) {
        this.waterfall = waterfall;
    }
}
