/* Stand-in for Amazon APS's ApsAd: one bid with its price point and the targeting parameters for the mediation (not the real SDK). */
package com.amazon.aps.ads;

import com.amazon.aps.ads.model.ApsAdFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApsAd {
    private final String bidId;
    private final ApsAdFormat format;
    private final String pricePoint;

    ApsAd(String bidId, ApsAdFormat format, int width, int height) {
        this.bidId = bidId;
        this.format = format;
        this.pricePoint = width + "x" + height;
    }

    public String getPricePoint() {
        return pricePoint;
    }

    public String getBidInfo() {
        return bidId;
    }

    /** Display targeting: the bid id and the price point; none for a video bid. */
    public Map<String, String> getDefaultDisplayAdsRequestCustomParams() {
        return format == ApsAdFormat.INSTREAM_VIDEO ? Collections.<String, String>emptyMap() : params();
    }

    /** Video targeting: the bid id and the price point; none for a display bid. */
    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        return format == ApsAdFormat.INSTREAM_VIDEO ? params() : Collections.<String, String>emptyMap();
    }

    private Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("amzn_b", bidId);
        params.put("amznslots", pricePoint);
        return params;
    }
}
