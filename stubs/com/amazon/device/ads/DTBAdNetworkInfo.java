/* Stand-in for Amazon APS's DTBAdNetworkInfo (not the real SDK): names the mediation of a bid request; the stand-in keeps nothing of it. */
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public final class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(ApsAdNetwork adNetwork) {
    }
}
