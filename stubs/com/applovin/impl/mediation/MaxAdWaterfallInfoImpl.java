/* Stand-in for AppLovin MAX's waterfall info of a load (not the real SDK). */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.List;

public final class MaxAdWaterfallInfoImpl implements MaxAdWaterfallInfo {
    private final String name;
    private final long latencyMillis;
    private final List<MaxNetworkResponseInfo> responses;

    public MaxAdWaterfallInfoImpl(String name, long latencyMillis, List<MaxNetworkResponseInfo> responses) {
        this.name = name;
        this.latencyMillis = latencyMillis;
        this.responses = responses;
    }

    @Override public String getName() { return name; }
    /** The stand-in runs no A/B test. */
    @Override public String getTestName() { return null; }
    @Override public long getLatencyMillis() { return latencyMillis; }
    @Override public List<MaxNetworkResponseInfo> getNetworkResponses() { return responses; }
}
