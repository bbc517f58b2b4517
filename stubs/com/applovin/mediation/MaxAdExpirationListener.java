/* Stand-in for AppLovin MAX's MaxAdExpirationListener (not the real SDK). */
package com.applovin.mediation;

public interface MaxAdExpirationListener {
    void onExpiredAdReloaded(MaxAd oldAd, MaxAd newAd);
}
