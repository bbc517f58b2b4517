package com.eldatec.libs.ads;

import android.app.Activity;
import android.content.Context;

import com.eldatec.libs.ads.banner.BannerContainerView;
import com.eldatec.libs.ads.banner.BannerEventListener;
import com.eldatec.libs.ads.banner.BannerManager;
import com.eldatec.libs.ads.interstitial.InterstitialListeners;
import com.eldatec.libs.ads.interstitial.InterstitialManager;
import com.eldatec.libs.ads.monitoring.AdsMonitoring;
import com.eldatec.libs.ads.network.AdNetwork;
import com.eldatec.libs.ads.network.AdNetworkManager;
import com.eldatec.libs.ads.videoad.VideoAdListeners;
import com.eldatec.libs.ads.videoad.VideoAdManager;
import com.eldatec.libs.ads.videoad.VideoAdRewardDialogs;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.core.Logger;
import com.eldatec.libs.gdpr.GDPRHelper;
import com.eldatec.libs.gdpr.OnConsentResolvedCallback;
import com.eldatec.libs.monitoring.Monitoring;
import com.eldatec.libs.remoteconfig.RemoteConfig;
import com.eldatec.libs.remoteconfig.UpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdsController {

    public static final String ADSCONFIG_KEY = "TFGAds";
    private static final int INTERSTITIAL_MAX_RETRIES = 2;

    private Activity activity;
    private Activity previousActivity;
    private AdsListener listener;

    private BannerManager bannerManager;
    private VideoAdManager videoManager;
    private InterstitialManager interstitialManager;
    private boolean enable;
    private GDPRHelper gdprHelper;
    private final boolean debug;

    private AdsConfig adsConfig;
    private RemoteConfig remoteConfig;
    private String remoteConfigKey;

    private AdsMonitoring adsMonitoring;

    private AdNetworkManager adNetworkManager;
    private AdsConditions adsConditions;

    private boolean createdCalled;
    private boolean startedCalled;
    private boolean resumedCalled;
    private boolean isResumed;

    private UpdateListener remoteConfigListener = new UpdateListener() {
        @Override
        public void onUpdateFailed() {
            Logger.log(AdsController.this, "Remote config download failed");
        }

        @Override
        public void onUpdateFinished() {
            Logger.log(AdsController.this, "Remote config download finished");
            // Only a finished download applies new settings. Failed or unnecessary downloads just
            // log.
            restart();
        }

        @Override
        public void onUpdateStarted() {
            Logger.log(AdsController.this, "Remote config download started");
        }

        @Override
        public void onUpdateUnnecessary() {
            Logger.log(AdsController.this, "Remote config download unnecessary");
        }
    };

    public static class Builder {
        private SwitchingPolicy bannerPolicy;
        private SwitchingPolicy interstitialPolicy;
        private SwitchingPolicy videoAdPolicy;
        private BannerEventListener bannerListener;
        private InterstitialListeners interstitialListener;
        private VideoAdListeners videoAdListener;

        private RemoteConfig remoteConfig;
        private boolean payingUser;
        private boolean debug;

        private String remoteConfigKey;
        private GDPRHelper gdprHelper;

        private Map<AdNetwork, Integer> bannerMap;
        private Map<AdNetwork, Integer> interstitialMap;
        private Map<AdNetwork, Integer> videoAdMap;

        private AnalyticsManager analyticsManager;
        private AdsAnalytics adsAnalytics;

        private Context context;

        private Monitoring monitoring;

        public Builder(Context context, AnalyticsManager analyticsManager, RemoteConfig remoteConfig, GDPRHelper gdprHelper) {

            // All four are required. The listeners set later may stay null if their setters are
            // never called.
            if (analyticsManager == null || remoteConfig == null || context == null || gdprHelper == null)
                throw new IllegalStateException("The parameters of this constructor cannot be null");

            bannerPolicy = SwitchingPolicy.PRIORITY;
            interstitialPolicy = SwitchingPolicy.PRIORITY;
            videoAdPolicy = SwitchingPolicy.PRIORITY;
            remoteConfigKey = ADSCONFIG_KEY;

            this.remoteConfig = remoteConfig;
            this.gdprHelper = gdprHelper;

            bannerMap = new HashMap<>();
            interstitialMap = new HashMap<>();
            videoAdMap = new HashMap<>();

            this.analyticsManager = analyticsManager;
            this.adsAnalytics = new AdsAnalytics(analyticsManager);

            // Keeps the application context, so the builder holds no reference to an activity.
            this.context = context.getApplicationContext();
        }

        public Builder setBannerListener(BannerEventListener listener) {
            if (listener == null)
                throw new IllegalStateException("Banner listener cannot be null");
            this.bannerListener = listener;
            return this;
        }

        public Builder setBannerSwitchingPolicy(SwitchingPolicy policy) {
            if (policy == null)
                throw new IllegalStateException("Banner switching policy cannot be null");
            this.bannerPolicy = policy;
            return this;
        }

        public Builder setInterstitialListener(InterstitialListeners listener) {
            if (listener == null)
                throw new IllegalStateException("Interstitial listener cannot be null");
            this.interstitialListener = listener;
            return this;
        }

        public Builder setInterstitialSwitchingPolicy(SwitchingPolicy policy) {
            if (policy == null)
                throw new IllegalStateException("Interstitial switching policy cannot be null");
            this.interstitialPolicy = policy;
            return this;
        }

        public Builder setVideoAdListener(VideoAdListeners listener) {
            if (listener == null)
                throw new IllegalStateException("VideoAd listener cannot be null");
            this.videoAdListener = listener;
            return this;
        }

        public Builder setVideoAdSwitchingPolicy(SwitchingPolicy policy) {
            if (policy == null)
                throw new IllegalStateException("VideoAd switching policy cannot be null");
            this.videoAdPolicy = policy;
            return this;
        }

        /**
         * Order must be at least 1, and lower values are tried first. Adding the same network
         * again replaces its order.
         */
        public Builder useBannerNetwork(AdNetwork network, int order) {
            if (!network.hasBanner())
                throw new IllegalStateException("Your network doesnt support banner");
            if (order < 1)
                throw new IllegalStateException("Order value cannot be smaller than one");
            bannerMap.put(network, order);
            return this;
        }

        public Builder useInterstitialNetwork(AdNetwork network, int order) {
            if (!network.hasInterstitial())
                throw new IllegalStateException("Your network doesnt support interstitial");

            if (order < 1)
                throw new IllegalStateException("Order value cannot be smaller than one");

            interstitialMap.put(network, order);
            return this;
        }

        public Builder useVideoAdNetwork(AdNetwork network, int order) {
            if (!network.hasVideoAd())
                throw new IllegalStateException("Your network doesnt support video ad");

            if (order < 1)
                throw new IllegalStateException("Order value cannot be smaller than one");

            videoAdMap.put(network, order);
            return this;
        }

        /**
         * The key under which this config is read from and defined in RemoteConfig. It must be
         * non-null.
         */
        public Builder setCustomRemoteConfigKey(String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            this.remoteConfigKey = key;
            return this;
        }

        public Builder setPayingUser(boolean payingUser) {
            this.payingUser = payingUser;
            return this;
        }

        public Builder withMonitoring(Monitoring monitoring) {
            this.monitoring = monitoring;
            return this;
        }

        public Builder setDebug(boolean enabled) {
            debug = enabled;
            return this;
        }

        /**
         * Each network list is sorted by order before the controller is built. Monitoring is
         * created first because both AdsListener and the controller take it.
         */
        public AdsController build() {
            List<AdNetwork> bannerList = getOrderedList(bannerMap);
            List<AdNetwork> interstitialList = getOrderedList(interstitialMap);
            List<AdNetwork> videoAdList = getOrderedList(videoAdMap);
            AdsMonitoring adsMonitoring = AdsMonitoring.init(context, monitoring);
            AdsListener adsListener = new AdsListener(adsAnalytics, interstitialListener, bannerListener, videoAdListener, adsMonitoring);
            AdsConditions adsConditions = new AdsConditions(context, analyticsManager, adsListener, payingUser);
            return new AdsController(bannerList, bannerPolicy, interstitialList, interstitialPolicy, videoAdList, videoAdPolicy, gdprHelper, remoteConfig, remoteConfigKey, adsConditions, adsListener, debug, adsMonitoring);
        }

        /**
         * Insertion sort by ascending order value, so lower numbers come first. For {A=2, B=1,
         * C=3} visited as A, B, C, the list grows [A], then [B, A], then [B, A, C]. A network is
         * inserted before the first entry with an equal or greater value. Ties therefore follow
         * HashMap iteration order, which is unspecified. An empty map gives an empty list.
         */
        private List<AdNetwork> getOrderedList(Map<AdNetwork, Integer> map) {
            LinkedList<AdNetwork> list = new LinkedList<>();
            for (AdNetwork currentAdNetwork : map.keySet()) {
                int currentOrder = map.get(currentAdNetwork);

                boolean hasAdded = false;
                for (int i = 0; i < list.size(); i++) {
                    if (currentOrder <= map.get(list.get(i))) {
                        list.add(i, currentAdNetwork);
                        hasAdded = true;
                        break;
                    }
                }

                if (!hasAdded) {
                    list.add(currentAdNetwork);
                }
            }
            return list;
        }

    }


    /**
     * Picks how each ad type moves between its networks. The builder defaults all three to
     * PRIORITY.
     */
    public enum SwitchingPolicy {
        PRIORITY,
        ROUND_ROBIN
    }

    private AdsController(List<AdNetwork> bannerNetworks, SwitchingPolicy bannerPolicy, List<AdNetwork> interstitialNetworks, SwitchingPolicy interstitialPolicy, List<AdNetwork> videoNetworks, SwitchingPolicy videoAdPolicy, final GDPRHelper gdprHelper, RemoteConfig remoteConfig, String remoteConfigKey, AdsConditions conditions, AdsListener listener, boolean debug, AdsMonitoring monitoring) {
        this.remoteConfig = remoteConfig;
        this.remoteConfigKey = remoteConfigKey;
        this.adNetworkManager = new AdNetworkManager();
        this.adsConditions = conditions;
        this.listener = listener;
        this.debug = debug;
        // Ads start off while consent still has to be asked. The callback below switches them on.
        this.enable = !gdprHelper.shouldAskForConsent();
        this.gdprHelper = gdprHelper;
        this.adsMonitoring = monitoring;

        this.createdCalled = false;
        this.startedCalled = false;
        this.resumedCalled = false;

        gdprHelper.addOnConsentResolvedCallback(new OnConsentResolvedCallback() {
            @Override
            public void onConsentResolved(GDPRHelper.ConsentStatus consentStatus) {
                // Only the first consent resolution while ads are off has an effect. It also turns
                // ads back on after setEnable(false), since only the flag is checked.
                if (!enable) {
                    enable = true;
                    if (activity != null) {
                        // Replays, on the UI thread, the lifecycle stages that were skipped while
                        // ads were off. The order create, start, resume matches the activity's own
                        // order. With no activity yet, ads are only switched on and nothing is
                        // replayed.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (createdCalled) {
                                    onActivityCreate(activity);
                                }
                                if (startedCalled) {
                                    onActivityStart();
                                }
                                if (resumedCalled) {
                                    onActivityResume();
                                }
                            }
                        });
                    }
                }
            }
        });

        // Registered before the default is defined, so a later download ends in restart() through
        // onUpdateFinished.
        remoteConfig.registerListener(remoteConfigListener);

        // A default already defined under this key wins, and the builder's networks and policies
        // are then ignored. Only when no default exists is a config built from the builder and
        // registered as the default.
        if (remoteConfig.hasDefaultValue(remoteConfigKey)) {
            adsConfig = (AdsConfig) remoteConfig.getData(remoteConfigKey);
        } else {
            adsConfig = new AdsConfig(interstitialPolicy, bannerPolicy, videoAdPolicy, getProviderNames(interstitialNetworks), getProviderNames(bannerNetworks), getProviderNames(videoNetworks));
            for (AdNetwork network : bannerNetworks) {
                adsConfig.setProviderSetup(network);
            }
            for (AdNetwork network : interstitialNetworks) {
                adsConfig.setProviderSetup(network);
            }
            for (AdNetwork network : videoNetworks) {
                adsConfig.setProviderSetup(network);
            }

            remoteConfig.defineDefaultValue(remoteConfigKey, adsConfig);
        }

        // Must follow the adsConfig assignment, because init() builds the managers from it.
        init();
    }

    /**
     * Check is video ads are enabled based on AdsConditions
     *
     * @return [true] if Ads are enabled. [false] if not
     */
    public boolean areVideoAdsEnabled() {
        return adsConditions.areVideoAdsEnabled();
    }

    /**
     * Caches all the fullscreen ads
     *
     * @param tag the added tag of the content, by example MainActivity.
     */
    public void cacheAllInterstitials(String tag) {
        if (enable) {
            try {
                interstitialManager.cacheAllInterstitials(tag);
            } catch (Exception e) {
                if (debug) {
                    throw new RuntimeException(e);
                } else {
                    Logger.warn(this, e);
                }
            }
        }
    }

    /**
     * Caches the interstitial
     *
     * @param tag the added tag of the content, by example MainActivity.
     */
    public void cacheInsterstitial(String tag) {
        if (enable) {
            try {
                interstitialManager.cacheInterstitial(tag);
            } catch (Exception e) {
                if (debug) {
                    throw new RuntimeException(e);
                } else {
                    Logger.warn(this, e);
                }
            }
        }
    }

    /**
     * Caches the video ad
     *
     * @param location the added tag of the content, by example MainActivity.
     */
    public void cacheVideoAds(String location) {
        if (enable) {
            try {
                videoManager.cacheVideoAd(location);
            } catch (Exception e) {
                if (debug) {
                    throw new RuntimeException(e);
                } else {
                    Logger.warn(this, e);
                }
            }
        }
    }

    /**
     * To be called when the user presses back in the activity.
     *
     * @return [true] if the back press was handled by the interstitial manager. [false] if not
     */
    public boolean onActivityBackPressed() {
        // When disabled the manager is not consulted and the back press is reported as unhandled.
        return enable && interstitialManager.onActivityBackPressed();
    }

    /**
     * Passes the created activity to the interstitial and video managers
     *
     * @param activity the current activity
     */
    public void onActivityCreate(final Activity activity) {
        // Keeps the outgoing activity, so a destroy arriving after the next create still runs.
        previousActivity = this.activity;
        this.activity = activity;
        // Set even while ads are off, so the consent callback can replay this stage. These flags
        // are never cleared, so the replay repeats every stage ever reached.
        createdCalled = true;

        if (activity != null && enable) {
            // Manager setup always runs on the UI thread, whichever thread called this.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialManager.onActivityCreate(activity, gdprHelper);
                    videoManager.onActivityCreate(activity, gdprHelper);
                }
            });
        }
    }

    /**
     * Must be called in the OnDestroy() of the activity
     */
    public void onActivityDestroy() {
        try {
            // Needs an activity to have been created at some point. previousActivity records the
            // activity replaced by the last onActivityCreate, and clearing it here marks that
            // pending destroy as handled.
            if (enable && (previousActivity != null ? previousActivity : activity) != null) {
                interstitialManager.onActivityDestroy();
                videoManager.onActivityDestroy();
                previousActivity = null;
            }
        } catch (Exception e) {
            if (debug) {
                throw new RuntimeException(e);
            } else {
                Logger.warn(this, e);
            }
        }
    }

    /**
     * Must be called in the OnPause() of the activity
     */
    public void onActivityPause() {
        isResumed = false;
        if (enable) {
            interstitialManager.onActivityPause();
            videoManager.onActivityPause();
        }
    }

    /**
     * Must be called in the OnResume() of the activity
     */
    public void onActivityResume() {
        resumedCalled = true;
        isResumed = true;
        if (enable) {
            interstitialManager.onActivityResume();
            videoManager.onActivityResume();
        }
    }

    /**
     * Must be called in the OnStart() of the activity
     */
    public void onActivityStart() {
        startedCalled = true;
        if (enable) {
            interstitialManager.onActivityStart();
            videoManager.onActivityStart();
        }
    }

    /**
     * Must be called in the OnStop() of the activity
     */
    public void onActivityStop() {
        if (enable) {
            interstitialManager.onActivityStop();
            videoManager.onActivityStop();
        }
    }

    /**
     * Called by the banner container view to initialize the view
     *
     * @param activity the activity of the banner view
     * @param owner    the view that contains the banner
     */
    public void onFragmentCreated(Activity activity, BannerContainerView owner) {
        if (enable) {
            bannerManager.createAdView(activity, owner, gdprHelper);
        }
    }

    /**
     * Called by the banner container view to destroy the view
     *
     * @param owner the view that contains the banner
     */
    public void onFragmentDestroy(BannerContainerView owner) {
        // Not gated by enable, so a banner created before ads were turned off can still be torn
        // down.
        bannerManager.destroyAdView(owner);
    }

    /**
     * Called by the banner container view to pause the view (banner)
     *
     * @param owner the view that contains the banner
     */
    public void onFragmentPause(BannerContainerView owner) {
        // Not gated by enable, for the same reason as onFragmentDestroy.
        bannerManager.pauseAdView(owner);
    }

    /**
     * Called by the banner container view to start or resume the view (banner)
     *
     * @param owner the view that contains the banner
     */
    public void onFragmentResume(BannerContainerView owner) {
        if (enable) {
            bannerManager.resumeAdView(owner);
        }
    }

    /**
     * Shows the banner
     *
     * @param show  [true] to show the banner. [false] to hide the banner
     * @param owner the view that contains the banner
     */
    public void showBanner(boolean show, BannerContainerView owner) {
        if (enable) {
            Logger.log(this, "Show banner called");
            // Hiding always goes through. Showing also needs the remote config to be enabled.
            bannerManager.show(show && adsConfig.isEnabled(), owner);
        }
    }

    /**
     * Shows the interstitial
     *
     * @param tag the added tag of the content, by example MainActivity.
     */
    public AdRequestResult showInterstitial(final String tag) {
        if (!enable) {
            return AdRequestResult.ERROR;
        }

        try {
            Logger.log(this, "Show interstitial called for location: %s", tag);
            return interstitialManager.showInterstitial(tag);
        } catch (Exception e) {
            if (debug) {
                throw new RuntimeException(e);
            } else {
                Logger.warn(this, e);
            }
            return AdRequestResult.ERROR;
        }
    }

    /**
     * Shows a video ad
     *
     * @param tag the tag for tracking reward ads
     * @return AdRequestResult with result of this request
     */
    public AdRequestResult showVideoAd(String tag) {
        if (!enable) {
            return AdRequestResult.ERROR;
        }

        return showVideoAd(tag, false, false, null);
    }

    /**
     * Shows a video ad
     *
     * @param tag                the tag for tracking reward ads
     * @param encourageUser      whether to use a reward confirmation dialog before the video ad
     * @param rewardResultDialog whether to use a dialog for the reward results
     * @param videoAdRewardDialogs object containing customized strings used in dialogs
     * @return AdRequestResult with result of this request
     */
    public AdRequestResult showVideoAd(String tag, final boolean encourageUser, final boolean rewardResultDialog, final VideoAdRewardDialogs videoAdRewardDialogs) {
        if (!enable) {
            return AdRequestResult.ERROR;
        }

        try {
            Logger.log(this, "Show video called for location: %s", tag);
            return videoManager.showVideoAd(tag, encourageUser, rewardResultDialog, videoAdRewardDialogs);
        } catch (Exception e) {
            if (debug) {
                throw new RuntimeException(e);
            } else {
                Logger.warn(this, e);
            }
            return AdRequestResult.ERROR;
        }
    }

    /**
     * Shows the one time ad
     */
    public void showOneTimeAd() {
        if (enable) {
            try {
                Logger.log(this, "Show one time ad called");
                interstitialManager.showOneTimeAd(true);
            } catch (Exception e) {
                if (debug) {
                    throw new RuntimeException(e);
                } else {
                    Logger.warn(this, e);
                }
            }
        }
    }

    /**
     * Enable or disable the controller for interstitials, banners, video ads and one time ads
     *
     * @param enable true to enable the ads, false if not
     */
    public void setEnable(boolean enable) {
        // Only gates later calls. It neither replays nor undoes lifecycle stages already delivered
        // to the managers.
        this.enable = enable;
    }


    /**
     * Keeps the order of the sorted list, so the config lists providers by priority.
     */
    private List<String> getProviderNames(List<AdNetwork> list) {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nameList.add(list.get(i).getProviderName());
        }
        return nameList;
    }

    private void init() {
        // Rebuilds all three managers, so it also runs on every restart. setVideoAdManager must
        // come after videoManager is created, so the listener points at the current instance.
        AnalyticsManager analyticsManager = listener.getAnalytics().getAnalyticsManager();
        adNetworkManager.init(adsConfig, analyticsManager);
        adsConditions.updateAdsConfig(adsConfig);

        bannerManager = new BannerManager(adNetworkManager.getBannerExtensions(), adsConfig.getBannerSwitchingPolicy(), listener, adsConditions);
        videoManager = new VideoAdManager(adNetworkManager.getRegularVideoExtensions(), adNetworkManager.getCrossPromoVideoExtensions(), adsConfig.getVideoAdSwitchingPolicy(), listener, adsConditions);
        // Interstitials get INTERSTITIAL_MAX_RETRIES, which is 2. Banners and video ads are not
        // given a retry limit here.
        interstitialManager = new InterstitialManager(adNetworkManager.getRegularInterstitialExtensions(), adNetworkManager.getCrossPromoInterstitialExtensions(), adsConfig.getInterstitialSwitchingPolicy(), INTERSTITIAL_MAX_RETRIES, listener, adsConditions);
        listener.setVideoAdManager(videoManager);
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public void restart() {
        // Captures the activity now, so the replay below uses the same one even if another
        // activity arrives before the Runnable runs.
        final Activity activityAux = activity;

        // With no activity seen yet, a finished download is not applied at all.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activityAux != null) {
                        // Stops and destroys the current managers before init() replaces them, so
                        // the old ones do not stay attached to the activity. Afterwards create
                        // and start are replayed, and resume too if the activity is resumed.
                        onActivityStop();
                        onActivityDestroy();
                    }

                    // Rereads the config so the downloaded values replace the default.
                    adsConfig = (AdsConfig) remoteConfig.getData(remoteConfigKey);
                    adsConditions.updateAdsConfig(adsConfig);
                    init();

                    if (activityAux != null) {
                        onActivityCreate(activityAux);
                        onActivityStart();
                        if (isResumed) {
                            onActivityResume();
                        }
                    }
                }
            });
        }
    }

    /**
     * Set the cross promo one time ad enabled, so we can differenciate between regular one time ads and the ones being show because the user comes from cross promo
     *
     * @param enableCrossPromoOpeningOneTimeAd external value passed to the ads conditions
     */
    public void setEnableCrossPromoOpeningOneTimeAd(boolean enableCrossPromoOpeningOneTimeAd) {
        adsConditions.setOneTimeAdEnabledExternalValue(enableCrossPromoOpeningOneTimeAd);
    }

    /**
     * Verifies whether video ad is ready to show with the current {@link VideoAdManager}
     *
     * @return true if video ad is ready to show with the current {@link VideoAdManager}
     */
    public boolean isVideoAdReadyToShow(String tag) {
        return enable && videoManager.isVideoAdReadyToShow(tag);
    }

    /**
     * Verifies whether interstitial is ready to show with the current {@link InterstitialManager}
     *
     * @return true if interstitial is ready to show with the current {@link InterstitialManager}
     */
    public boolean isInterstitialReadyToShow(String tag) {
        return enable && interstitialManager.isInterstitialReadyToShow(tag);
    }

}
