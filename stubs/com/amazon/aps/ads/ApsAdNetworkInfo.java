/* Stand-in for Amazon APS's ApsAdNetworkInfo (not the real SDK): names the mediation a bid is for; the stand-in keeps nothing of it. */
package com.amazon.aps.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public final class ApsAdNetworkInfo {
    public ApsAdNetworkInfo(ApsAdNetwork adNetwork) {
    }
}
