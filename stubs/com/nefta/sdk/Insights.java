/* Stand-in for the Nefta SDK's Insights (not the real SDK): the insights of one request, by ad format. */
package com.nefta.sdk;

public final class Insights {
    public AdInsight _interstitial;
    public AdInsight _rewarded;
}
