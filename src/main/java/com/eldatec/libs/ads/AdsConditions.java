/*
 * Decides whether banners, interstitials, video ads and cross-promo or one-time ads may be shown,
 * combining a supplied AdsConfig with the paying-user flag, first-run state and counters held by
 * the AdsListener. The config field is only set through updateAdsConfig, so a non-null config must
 * be passed there before the checks run, since each of them reads it. Session ends reset the
 * interstitial count, and a local purchase broadcast marks the user as paying. The last one-time
 * campaign shown is kept in private preferences so it is not shown again after a restart.
 */
package com.eldatec.libs.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.eldatec.libs.ads.banner.BannerConditions;
import com.eldatec.libs.ads.interstitial.InterstitialConditions;
import com.eldatec.libs.ads.videoad.VideoAdConditions;
import com.eldatec.libs.analytics.AnalyticsInfoRetriever;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.analytics.AnalyticsSessionListener;
import com.eldatec.libs.core.Logger;

public class AdsConditions implements InterstitialConditions, BannerConditions, VideoAdConditions, AnalyticsSessionListener {

    private static final String PURCHASED_ACTION = "com.eldatec.libs.billing.ACTION_PURCHASED";

    private static final String PREFS_NAME = "AdsConditions";
    private static final String PREF_LAST_ONE_TIME_CAMPAIGN_DISPLAYED = "lastOneTimeCampaignDisplayed";

    private Context context;
    private AnalyticsManager analyticsManager;
    private AdsListener adsListener;
    private AdsConfig config;
    private boolean payingUser;
    /**
     * Null means no external choice. Only an explicit false blocks the one-time ad, and true does
     * not force it on when another check fails.
     */
    private Boolean crossPromoOpeningOneTimeAdEnableExternalValue;
    private SharedPreferences prefs;
    private String lastOneTimeCampaignDisplayed;

    /**
     * Registration as a session listener happens here, before any config exists. This works
     * because onSessionEnded touches only adsListener, not config.
     */
    public AdsConditions(Context context, AnalyticsManager analyticsManager, AdsListener adsListener, boolean payingUser) {
        this.context = context;
        this.analyticsManager = analyticsManager;
        this.analyticsManager.addSessionListener(this);
        this.adsListener = adsListener;
        this.payingUser = payingUser;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// reload last displayed one time ad campaign - it'll contain null if nothing were ever displayed
        lastOneTimeCampaignDisplayed = prefs.getString(PREF_LAST_ONE_TIME_CAMPAIGN_DISPLAYED, null);

        listenForSuccessfulPurchases(context);
    }

    /**
     * The field is updated as well as preferences, so isOneTimeAdEnabled sees the change at once
     * even though apply writes asynchronously.
     */
    public void notifyOneTimeCampaignDisplayed() {
        lastOneTimeCampaignDisplayed = config.getCrossPromoOpeningOneTimeAdCurrentCampaign();
        prefs.edit().putString(PREF_LAST_ONE_TIME_CAMPAIGN_DISPLAYED, lastOneTimeCampaignDisplayed).apply();
    }

    public String getOneTimeCampaignName() {
        return config.getCrossPromoOpeningOneTimeAdCurrentCampaign();
    }

    public float getCrossPromoOpeningOneTimeAdTimeoutInSec() {
        return config.getCrossPromoOpeningOneTimeAdTimeoutInSec();
    }

    public boolean areBannersEnabled() {
        return config.isEnabled() && config.isBannerEnabled();
    }

    @Override
    public boolean areInterstitialsEnabled() {
        return config.isEnabled() && config.isInterstitialEnabled();
    }

    @Override
    public boolean areVideoAdsEnabled() {
        return config.isEnabled() && config.isVideoAdEnabled();
    }

    /**
     * Needs either a paying user or the priority flag, plus the global and cross-promo toggles and
     * a provider for the ad type. For example, a non-paying user with priority off gets false
     * whatever else is set.
     */
    public boolean isCrossPromoModeEnabled(AdType adType) {
        return (payingUser || config.isCrossPromoPriority()) && config.isEnabled() && config.isCrossPromoEnabled() && config.hasCrossPromoProviders(adType);

    }

    /**
     * Checks run in order and the first failing one logs its reason. For example, when the current
     * campaign equals the one stored by notifyOneTimeCampaignDisplayed, the result is false even
     * if the external value is true.
     */
    public boolean isOneTimeAdEnabled() {
        boolean result = false;

        if (!config.isEnabled()) {
            Logger.warn(this, "One time ad disabled: ads is currently disabled");
        } else if (!config.isCrossPromoOpeningOneTimeAdEnable()) {
            Logger.warn(this, "One time ad disabled: toggle not defined or not set to true");
        } else if (!config.hasCrossPromoProviders(AdType.INTERSTITIAL)) {
            Logger.warn(this, "One time ad disabled: no interstitial crosspromo provider found");
        } else if (TextUtils.isEmpty(config.getCrossPromoOpeningOneTimeAdCurrentCampaign())) {
            Logger.warn(this, "One time ad disabled: current campaign not set");
        } else if (config.getCrossPromoOpeningOneTimeAdCurrentCampaign().equals(lastOneTimeCampaignDisplayed)) {
            Logger.warn(this, "One time ad disabled: campaign ad already displayed");
        } else if (crossPromoOpeningOneTimeAdEnableExternalValue != null && !crossPromoOpeningOneTimeAdEnableExternalValue) {
            Logger.warn(this, "One time ad disabled: disabled by external call");
        } else {
            result = true;
        }

        return result;
    }

    public void setOneTimeAdEnabledExternalValue(boolean oneTimeAdEnabledExternalValue) {
        this.crossPromoOpeningOneTimeAdEnableExternalValue = oneTimeAdEnabledExternalValue;
    }

    /**
     * Banners have no count or interval limits. Their first-run check asks the analytics manager,
     * while interstitials and videos ask AnalyticsInfoRetriever.
     */
    @Override
    public boolean shouldShowBanner() {

        if (!areBannersEnabled()) {
            Logger.log(this, "Won't show banner: not enabled");
            return false;
        }

        if (!config.isBannersAllowedOnFirstSession() && analyticsManager.isFirstRun()) {
            Logger.log(this, "Won't show banner: first run rule");
            return false;
        }

        if (payingUser && !config.isBannerEnabledForPayingUser()) {
            Logger.log(this, "Won't show banner: paying user rule");
            return false;
        }

        return true;
    }

    /**
     * The one-time check comes before the enabled check, so a one-time tag is approved even when
     * ads or interstitials are disabled in the config.
     */
    @Override
    public boolean shouldShowInterstitial(String tag) {

        // one time ads bypass all interstitial rules
        if (AdUtils.isOneTimeAdTag(tag))
            return true;

        if (!areInterstitialsEnabled()) {
            Logger.log(this, "Won't show interstitial: not enabled");
            return false;
        }

        if (!config.isInterstitialsAllowedOnFirstSession() && AnalyticsInfoRetriever.isFirstRun(context)) {
            Logger.log(this, "Won't show interstitial: first run rule");
            return false;
        }

        if (payingUser && !config.isInterstitialEnabledForPayingUser()) {
            Logger.log(this, "Won't show interstitial: paying user rule");
            return false;
        }

        // values below 1 mean no limit
        int maxImpressionsPerSession = config.getInterstitialsMaxImpressionsPerSession();
        // With a limit of 3, requests are refused once the listener's count reaches 3;
        // onSessionEnded resets the count, so the limit applies per session.
        if (maxImpressionsPerSession >= 1 && maxImpressionsPerSession <= adsListener.getInterstitialDisplayCount()) {
            Logger.log(this, "Won't show interstitial: max impressions per session rule (%d)", maxImpressionsPerSession);
            return false;
        }

        // values below 1 mean no limit
        int minInterval = config.getInterstitialsMinIntervalSec() * 1000;
        // The configured seconds are multiplied into milliseconds, and an elapsed time of 0 skips
        // the rule. For example, 30 s becomes 30000 ms: an elapsed 12000 ms is refused, while
        // 31000 ms passes.
        long elapsedTime = adsListener.getInterstitialElapsedTimeMillis();
        if (minInterval >= 1 && elapsedTime != 0 && minInterval > elapsedTime) {
            Logger.log(this, "Won't show interstitial: min interval rule (min=%d, elapsed=%d)", minInterval, elapsedTime);
            return false;
        }

        return true;
    }

    /**
     * The tag is not consulted here, and videos have no count or interval limits.
     */
    @Override
    public boolean shouldShowVideoAd(String tag) {

        if (!areVideoAdsEnabled()) {
            Logger.log(this, "Won't show video: not enabled");
            return false;
        }

        if (!config.isVideosAllowedOnFirstSession() && AnalyticsInfoRetriever.isFirstRun(context)) {
            Logger.log(this, "Won't show video: first run rule");
            return false;
        }

        if (payingUser && !config.isVideoEnabledForPayingUser()) {
            Logger.log(this, "Won't show video: paying user rule");
            return false;
        }

        return true;
    }

    /**
     * A null config is ignored, keeping the previous one. Before the first non-null call, config
     * stays null.
     */
    public void updateAdsConfig(AdsConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void onSessionStarted() {
        // nothing to do
    }

    @Override
    public void onSessionEnded() {
        adsListener.resetInterstitialDisplayCount();
    }

    protected void setPayingUser(boolean payingUser) {
        this.payingUser = payingUser;
    }

    /**
     * Any local broadcast with the purchase action marks the user as paying. From then on the
     * paying-user rules apply in the show checks, and isCrossPromoModeEnabled passes its first
     * condition.
     */
    private void listenForSuccessfulPurchases(Context context) {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);

        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.warn(AdsConditions.this, "Received: " + intent);
                setPayingUser(true);
            }
        };
        IntentFilter intentFilter = new IntentFilter(PURCHASED_ACTION);
        bm.registerReceiver(br, intentFilter);
    }

}
