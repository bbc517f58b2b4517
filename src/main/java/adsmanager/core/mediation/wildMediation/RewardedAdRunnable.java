/*
 * Turns one WildRewardedAd event into a Runnable chosen by kind, and each event goes through a
 * static method of WildRewardedAd.AdInterface. Kind 0 notifies that a reward was earned and kind 1
 * notifies the close; any other value notifies a click.
 */
package adsmanager.core.mediation.wildMediation;

public final class RewardedAdRunnable implements Runnable {

    public final int kind;
    public final WildRewardedAd ad;

    public RewardedAdRunnable(WildRewardedAd wildRewardedAd, int i) {
        this.kind = i;
        this.ad = wildRewardedAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        WildRewardedAd wildRewardedAd = this.ad;
        switch (i) {
            case 0:
                WildRewardedAd.AdInterface.notifyRewardEarned(wildRewardedAd);
                return;
            case 1:
                WildRewardedAd.AdInterface.notifyCloseAd(wildRewardedAd);
                return;
            default:
                WildRewardedAd.AdInterface.notifyAdClicked(wildRewardedAd);
                return;
        }
    }
}
