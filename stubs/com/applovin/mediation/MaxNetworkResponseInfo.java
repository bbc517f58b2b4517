/* Stand-in for AppLovin MAX's MaxNetworkResponseInfo (not the real SDK). */
package com.applovin.mediation;

public interface MaxNetworkResponseInfo {
    enum AdLoadState { AD_LOAD_NOT_ATTEMPTED, AD_LOADED, FAILED_TO_LOAD }

    AdLoadState getAdLoadState();
    MaxMediatedNetworkInfo getMediatedNetwork();
    long getLatencyMillis();
    MaxError getError();
    boolean isBidding();
}
