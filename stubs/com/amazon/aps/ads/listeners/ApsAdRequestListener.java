/* Stand-in for Amazon APS's ApsAdRequestListener (not the real SDK). */
package com.amazon.aps.ads.listeners;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.ApsAdError;

public interface ApsAdRequestListener {
    void onSuccess(ApsAd ad);
    void onFailure(ApsAdError error);
}
