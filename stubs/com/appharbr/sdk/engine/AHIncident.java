/* Stand-in for the AppHarbr SDK's incident of a blocked ad (not the real SDK): its reason ids,
   whether a new ad should be loaded, the creative id and the ad network. The stand-in blocks no ad,
   so it reports none. */
package com.appharbr.sdk.engine;

public interface AHIncident {
    int[] getReasonIds();

    boolean shouldLoadNewAd();

    String getCreativeId();

    String getAdNetwork();
}
