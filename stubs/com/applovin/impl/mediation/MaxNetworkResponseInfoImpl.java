/* Stand-in for AppLovin MAX's network response of a waterfall (not the real SDK). */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

public final class MaxNetworkResponseInfoImpl implements MaxNetworkResponseInfo {
    private final AdLoadState state;
    private final String networkName;
    private final long latencyMillis;
    private final MaxError error;

    public MaxNetworkResponseInfoImpl(AdLoadState state, String networkName, long latencyMillis, MaxError error) {
        this.state = state;
        this.networkName = networkName;
        this.latencyMillis = latencyMillis;
        this.error = error;
    }

    @Override public AdLoadState getAdLoadState() { return state; }
    @Override public MaxMediatedNetworkInfo getMediatedNetwork() { return () -> networkName; }
    @Override public long getLatencyMillis() { return latencyMillis; }
    @Override public MaxError getError() { return error; }
    /** The stand-in's demand answers through the waterfall, never by bidding. */
    @Override public boolean isBidding() { return false; }
}
