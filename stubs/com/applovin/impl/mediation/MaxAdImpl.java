/* Stand-in for AppLovin MAX's internal ad object (not the real SDK): what a stand-in load fills,
   with the revenue that MediationLoader prices it at. */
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
    private final double revenue;
    private final String revenuePrecision;
    private volatile String placement;
    private volatile MaxAdWaterfallInfo waterfall;

    public MaxAdImpl(String adUnitId, MaxAdFormat format, AppLovinSdkUtils.Size size, String networkName,
                     String creativeId, long requestLatencyMillis, double revenue, String revenuePrecision) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.size = size;
        this.networkName = networkName;
        this.creativeId = creativeId;
        this.requestLatencyMillis = requestLatencyMillis;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
    }

    @Override public String getAdUnitId() { return adUnitId; }
    @Override public MaxAdFormat getFormat() { return format; }
    @Override public AppLovinSdkUtils.Size getSize() { return size; }
    /** USD earned by this impression (eCPM / 1000). */
    @Override public double getRevenue() { return revenue; }
    @Override public String getNetworkName() { return networkName; }
    /** The stand-in fills from AppLovin's own demand, which has no network placement. */
    @Override public String getNetworkPlacement() { return null; }
    @Override public String getCreativeId() { return creativeId; }
    @Override public String getPlacement() { return placement; }
    @Override public long getRequestLatencyMillis() { return requestLatencyMillis; }

    /** "publisher_defined" for a fill at the request's floor, "estimated" for a plain price. */
    @Override public String getRevenuePrecision() { return revenuePrecision; }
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
