/* Stand-in for the AppHarbr SDK's ad listener (not the real SDK): told the verdict on each watched
   ad, and of each ad AppHarbr blocks. */
package com.appharbr.sdk.engine;

public interface AHListener {
    void onAdAnalyzed(Object ad, AdStateResult result);

    void onAdBlocked(Object ad, AHIncident incident);
}
