/* Stand-in for AppLovin MAX's MaxMediatedNetworkInfo (not the real SDK). */
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();
}
