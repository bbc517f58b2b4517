/*
 * Turns one of three static BannerRefreshSmoothing methods into a no-argument Action that returns
 * that method's result. The kind passed to the constructor picks the method: 0 runs clearCallback
 * and 1 runs openSwapCallback.
 */
package adsmanager.core.mediation.max;

import functions.Action;

public final class BannerRefreshCallback implements Action {

    public final int kind;
    public final BannerRefreshSmoothing smoothing;

    public BannerRefreshCallback(BannerRefreshSmoothing bannerRefreshSmoothing, int i) {
        this.kind = i;
        this.smoothing = bannerRefreshSmoothing;
    }

    @Override // functions.Action
    public final Object invoke() {
        int i = this.kind;
        BannerRefreshSmoothing bannerRefreshSmoothing = this.smoothing;
        switch (i) {
            case 0:
                return BannerRefreshSmoothing.clearCallback(bannerRefreshSmoothing);
            case 1:
                return BannerRefreshSmoothing.openSwapCallback(bannerRefreshSmoothing);
            // Every kind other than 0 or 1 falls through to releaseCallback.
            default:
                return BannerRefreshSmoothing.releaseCallback(bannerRefreshSmoothing);
        }
    }
}
