/*
 * Packs a BannerController and a kind code into one Runnable, so any of nine static controller
 * actions can be handed to code that takes a Runnable. These range from layout updates and hiding,
 * through the full-screen ad hooks and the memory check, to teardown.
 */
package adsmanager.core.mediation;

/**
 * [Runnable] that dispatches to one of [BannerController]'s callbacks; [kind] picks which.
 */
public final class BannerActionRunnable implements Runnable {

    public final int kind;
    public final BannerController controller;

    public BannerActionRunnable(BannerController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: BannerController.runUpdateLayout(controller); break;
            case 1: BannerController.runHideBanner(controller); break;
            case 2: BannerController.runSettleSystemBars(controller); break;
            case 3: BannerController.runMoveBannerToHost(controller); break;
            case 4: BannerController.runFullScreenAdDismissed(controller); break;
            case 5: BannerController.runFullScreenAdDisplayed(controller); break;
            case 6: BannerController.runAdLoadedClickable(controller); break;
            case 7: BannerController.runCheckMemoryLimit(controller); break;
            // Kind 8 and any value outside 0 to 7, negatives too, destroy the banner, so a wrong
            // code ends in teardown.
            default: BannerController.runDestroyBanner(controller); break;
        }
    }
}
