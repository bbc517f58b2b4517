/* Stand-in for AppLovin MAX's MaxAdViewAdListener (not the real SDK). */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
