/*
 * Wraps a WildInterstitialAd event as a Runnable for any code that takes one. Kind 0 forwards a
 * click through AdInterface.runOnAdClicked, and any other kind closes the ad through
 * AdInterface.runCloseAd.
 */
package adsmanager.core.mediation.wildMediation;

public final class InterstitialAdRunnable implements Runnable {

    public final int kind;
    public final WildInterstitialAd ad;

    public InterstitialAdRunnable(WildInterstitialAd wildInterstitialAd, int i) {
        this.kind = i;
        this.ad = wildInterstitialAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        WildInterstitialAd wildInterstitialAd = this.ad;
        switch (i) {
            case 0:
                WildInterstitialAd.AdInterface.runOnAdClicked(wildInterstitialAd);
                return;
            default:
                WildInterstitialAd.AdInterface.runCloseAd(wildInterstitialAd);
                return;
        }
    }
}
