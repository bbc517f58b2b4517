/* Stand-in for AppLovin MAX's MaxAdRequestListener (not the real SDK). */
package com.applovin.mediation;

public interface MaxAdRequestListener {
    void onAdRequestStarted(String adUnitId);
}
