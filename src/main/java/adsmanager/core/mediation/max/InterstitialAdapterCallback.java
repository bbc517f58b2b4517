/*
 * Exposes three MaxInterstitialAdapter extra-setting methods as one two-argument Function2, and
 * the stored kind chooses the method. Kind 0 applies a bid ceiling extra, kind 1 applies a local
 * extra, and any other kind applies a replace-ad extra.
 */
package adsmanager.core.mediation.max;

import functions.Function2;

public final class InterstitialAdapterCallback implements Function2 {

    public final int kind;
    public final MaxInterstitialAdapter adapter;

    public InterstitialAdapterCallback(MaxInterstitialAdapter maxInterstitialAdapter, int i) {
        this.kind = i;
        this.adapter = maxInterstitialAdapter;
    }

    @Override // functions.Function2
    public final Object invoke(Object second, Object first) {
        int i = this.kind;
        MaxInterstitialAdapter maxInterstitialAdapter = this.adapter;
        switch (i) {
            case 0:
                return MaxInterstitialAdapter.applyBidCeilingExtra(maxInterstitialAdapter, (String) second, (String) first);
            case 1:
                // This is the only branch that passes the second argument uncast, so it accepts
                // any object. The other branches throw ClassCastException unless both arguments
                // are Strings.
                return MaxInterstitialAdapter.applyLocalExtra(maxInterstitialAdapter, (String) second, first);
            default:
                return MaxInterstitialAdapter.applyReplaceAdExtra(maxInterstitialAdapter, (String) second, (String) first);
        }
    }
}
