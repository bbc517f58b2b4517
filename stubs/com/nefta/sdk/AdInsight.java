/* Stand-in for the Nefta SDK's AdInsight (not the real SDK): a bid-floor insight for one ad. */
package com.nefta.sdk;

public final class AdInsight {
    public final double _floorPrice;

    public AdInsight(double floorPrice) {
        this._floorPrice = floorPrice;
    }
}
