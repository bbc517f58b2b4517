/* Stand-in for AppLovin MAX's MaxAdRevenueListener (not the real SDK). */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
