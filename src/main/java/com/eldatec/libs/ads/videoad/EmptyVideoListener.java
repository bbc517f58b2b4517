/*
 * Supplies a do-nothing VideoAdListeners whose nine callbacks all ignore their arguments,
 * including the finish callback with its fullViewed flag and the reward callback.
 */
package com.eldatec.libs.ads.videoad;

public class EmptyVideoListener implements VideoAdListeners {
    /**
     * Stateless shared instance to pass wherever a video ad listener is required but no reaction
     * to ad events is wanted.
     */
    public static final VideoAdListeners SINGLETON = new EmptyVideoListener();

    @Override
    public void onVideoAdRequest(VideoAd provider, String tag) {
    }

    @Override
    public void onVideoAdCache(VideoAd provider, String tag) {
    }

    @Override
    public void onVideoAdFail(VideoAd provider, String tag) {
    }

    @Override
    public void onVideoAdNoShow(VideoAd provider, String tag) {
    }

    @Override
    public void onVideoAdStart(VideoAd provider, String tag) {
    }

    @Override
    public void onVideoAdClick(VideoAd provider, String tag) {
    }

    @Override
    public void onVideoAdFinish(VideoAd provider, String tag, boolean fullViewed) {
    }

    @Override
    public void onVideoAdFinishWithReward(VideoAd provider, String tag) {
    }

    @Override
    public void onVideoAdClose(VideoAd provider, String tag) {
    }
}
