/*
 * Handles banner callbacks from two sources: IronSource LevelPlay load and display events, and
 * Amazon APS bid results. It turns them into layout, analytics and state changes on the shared
 * AdsManagerWrapper. An APS success packs the bid into IronSource network data and, when apsFirst
 * is set, calls showBanner. A LevelPlay load then positions the banner, removes the previous one
 * in APS-first mode and arms a timeout. The listener keeps no state of its own:
 * creatingBannerInProgress, cancelBannerLoading, oldBanner and the handler all live on the wrapper
 * and are read or cleared here.
 */
package com.eldatec.libs.jni;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.SDKUtilities;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.eldatec.libs.jni.ads.AdsAnalytics;
import com.eldatec.libs.jni.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class BannerListener implements LevelPlayBannerListener, DTBAdCallback {

    private final AdsManagerWrapper adsManagerWrapper;
    private final AdsAnalytics adsAnalytics;

    public BannerListener(AdsManagerWrapper am, AdsAnalytics aa) {
        adsManagerWrapper = am;
        adsAnalytics = aa;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        adsAnalytics.AdViewClick("banner", adInfo, "DefaultBanner");
    }

    @Override
    public void onAdScreenPresented(AdInfo adInfo) {
        Logger.info("Banner displayed from " + adInfo.getAdNetwork() + " at DefaultBanner");
        // Tablets with manual positioning enabled go through BannerManualPositioning. Every other
        // case uses auto positioning with bannerHeight, the same choice onAdLoaded makes.
        if (adsManagerWrapper.isTablet && adsManagerWrapper.enableManualBannerPositioning) {
            adsManagerWrapper.BannerManualPositioning(adsManagerWrapper.banner);
        } else {
            adsManagerWrapper.BannerAutoPositioning(adsManagerWrapper.banner, adsManagerWrapper.bannerHeight);
        }
        // setWillNotDraw(false) clears the view's skip-drawing flag, so the wrapper's own onDraw
        // runs and the container is drawn.
        adsManagerWrapper.bannerWrapper.setWillNotDraw(false);
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        Logger.info("[AdsManagerWrapper] Banner failed to load with error: " + ironSourceError.getErrorMessage());
        // The flag is cleared on failure just as on success, so it does not stay set after a load
        // ends either way.
        adsManagerWrapper.creatingBannerInProgress = false;
        // A failed load is still counted as a view opportunity, under the fixed DefaultBanner
        // location, before the failure itself is reported.
        adsAnalytics.AdViewOpportunity("banner", "DefaultBanner");
        adsAnalytics.AdDisplayFailed("banner", ironSourceError.getErrorMessage(), "DefaultBanner");
        Logger.info("Display Failed: " + ironSourceError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        Logger.info("[AdsManagerWrapper] Banner loaded: " + adInfo.getAdNetwork());
        adsManagerWrapper.creatingBannerInProgress = false;

        // A cancellation requested while the load was in flight wins: the new banner is destroyed,
        // and no analytics or positioning follow.
        if (adsManagerWrapper.cancelBannerLoading) {
            Logger.debug("[AdsManagerWrapper] Destroying banner from the onAdLoaded");
            adsManagerWrapper.destroyBanner(true,false);
            return;
        }

        adsAnalytics.AdViewOpportunity("banner", adsManagerWrapper.bannerLocation);

        // Positioning touches views, so it is queued on the activity's UI thread. The rest of this
        // method goes on without waiting for it.
        adsManagerWrapper.activity.runOnUiThread(() -> {
            if (adsManagerWrapper.isTablet && adsManagerWrapper.enableManualBannerPositioning) {
                adsManagerWrapper.BannerManualPositioning(adsManagerWrapper.banner);
            } else {
                adsManagerWrapper.BannerAutoPositioning(adsManagerWrapper.banner, adsManagerWrapper.bannerHeight);
            }
            adsManagerWrapper.bannerWrapper.setWillNotDraw(false);

            // In APS-first mode the previous banner stays on screen until the new one has been
            // placed; only then is it removed and its reference dropped.
            if (adsManagerWrapper.apsFirst) {
                adsManagerWrapper.removeOldBannerFromUI();
                adsManagerWrapper.oldBanner = null;
            }
        });

        if (adsManagerWrapper.apsFirst) {
            Logger.info("[AdsManagerWrapper] Banner loaded, starting timeout");
            // Passing null removes every pending callback and message on the handler before
            // posting. This timeout is then the handler's only pending entry at that moment, with
            // bannerTimeout as the delay in milliseconds.
            adsManagerWrapper.handler.removeCallbacksAndMessages(null);
            adsManagerWrapper.handler.postDelayed(adsManagerWrapper.bannerTimeoutRunnable, adsManagerWrapper.bannerTimeout);
        }
    }

    @Override
    public void onAdLeftApplication(AdInfo adInfo) {
        adsAnalytics.AdLeftApplication("banner", adInfo, "DefaultBanner");
    }

    @Override
    public void onAdScreenDismissed(AdInfo adInfo) {}

    // DTBAdCallback interface methods
    @Override
    public void onFailure(AdError adError) {
        Logger.info("[AdsManagerWrapper] APS banner failed to load with error: " + adError.getMessage());
    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        Logger.info("[AdsManagerWrapper] APS banner loaded successfully");

        // A JSONException from put is only printed; the apsFirst show below still runs.
        try {
            JSONObject bannerPayload = new JSONObject();
            bannerPayload.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
            bannerPayload.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
            bannerPayload.put("uuid", "31ecfa47-c731-462c-bbbb-6e003d6ddb4b");
            // Width and height are taken from the first DTB ad in the response.
            bannerPayload.put("width", dtbAdResponse.getDTBAds().get(0).getWidth());
            bannerPayload.put("height", dtbAdResponse.getDTBAds().get(0).getHeight());

            JSONObject extraData = new JSONObject();
            extraData.put(IronSource.AD_UNIT.BANNER.toString(), bannerPayload);

            // Hands the bid to IronSource under the network name APS, nested under the banner ad
            // unit's name.
            IronSource.setNetworkData("APS", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only in APS-first mode does a successful bid trigger showBanner; otherwise the bid is
        // only stored with IronSource.
        if (adsManagerWrapper.apsFirst) {
            adsManagerWrapper.showBanner("DefaultBanner");
        }
    }
}
