/* Stand-in for Amazon APS's ApsAdNetworkInfo: the mediation a bid is for (not the real SDK). */
package com.amazon.aps.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public final class ApsAdNetworkInfo {
    private final ApsAdNetwork adNetwork;

    public ApsAdNetworkInfo(ApsAdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }

    public ApsAdNetwork getAdNetwork() {
        return adNetwork;
    }
}
