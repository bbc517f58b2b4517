package com.eldatec.libs.jni.ads;

import com.eldatec.libs.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the parameter map for each ads event and sends it through AnalyticsManager. Every event
 * gets sdkVersion and then the defaults from addComplementAdEventParameters. The manager is not
 * checked for null here, so a null one fails on the first send.
 */
@SuppressWarnings("unused")
public class AdsAnalytics {
    private final AnalyticsManager analyticsManager;
    /**
     * Filled only by addComplementAdEventParameters and never cleared, so its values last for the
     * life of this object.
     */
    private final Map<String, String> defaultParameters;

    public AdsAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
        this.defaultParameters = new HashMap<>();
    }

    /**
     * Add the missing ads parameters to the event.
     * These are the parameters that remains fixed during a execution.
     *
     * @param params The event parameters
     */
    void ComplementAdEventParameters(Map<String, String> params) {
        // the defaultParameters go last so they override the values put before
        params.put(AdsEventParams.SdkVersion, "X3M-SDK");
        // A default under any key replaces what the caller set, including sdkVersion, type or
        // placement. For example, defaults {type=x} turn an AdLoaded("banner", ...) event into
        // type=x.
        params.putAll(this.defaultParameters);
    }

    /**
     * Add initial ads analytics parameters.
     *
     * @param params The event parameters
     */
    public void addComplementAdEventParameters(Map<String, String> params) {
        // Merges into the existing defaults, and a repeated key keeps the newest value. Passing
        // null throws NullPointerException from putAll. Only events sent after this call carry the
        // new values.
        this.defaultParameters.putAll(params);
    }

    /**
     * sent Ads Cache Request event
     *
     * @param adType The type of the ad ("banner", "interstitial" or "rewardedVideo")
     */
    public void AdCacheRequest(final String adType) {
        // Double-brace initialization builds an anonymous HashMap subclass. Its initializer reads
        // adType, which is why the parameter is final.
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.CacheRequest, params);
    }

    /**
     * sent Ads Cache Fail event
     *
     * @param adType           The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param error            Specific error reported by manager or sdk
     * @param errorDescription Error description extracted from callback
     */
    public void AdCacheFail(
            final String adType,
            final String error,
            final String errorDescription)
    {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Error, error);
            // Descriptions longer than 100 characters are cut to their first 100, so a
            // 150-character text is sent as 100. A null description throws NullPointerException
            // and no event is sent.
            put(AdsEventParams.ErrorDescription, errorDescription.length() > 100 ? errorDescription.substring(0, 100) : errorDescription);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.CacheFail, params);
    }

    /**
     * Send Ads Loaded event (banner).
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement Placement in which the ad apear, extracted from the viaId parameter in the SDK
     */
    public void AdLoaded(final String adType, final String placement) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.AdLoaded, params);
    }

    /**
     * Send Ads Displayed event.
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement Placement in which the ad apear, extracted from the viaId parameter in the SDK
     */
    public void AdDisplayed(final String adType, final String placement) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.AdDisplayed, params);
    }

    /**
     * Send Ads Clicked event
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement Placement in which the ad apear, extracted from the viaId parameter in the SDK
     */
    public void AdClicked(final String adType, final String placement) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.AdClicked, params);
    }

    /**
     * Send Ads Impression event.
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement Placement in which the ad apear, extracted from the viaId parameter in the SDK
     * @param revenue   The revenue for the shown ad
     * @param mediation Name of the mediation layer
     */
    public void AdImpression(
            final String adType,
            final String placement,
            final double revenue,
            final String mediation)
    {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
            // Locale.US keeps a decimal point instead of a comma. Twelve fixed decimals avoid
            // scientific notation, so 0.0015 becomes "0.001500000000". NaN is written as "NaN".
            put(AdsEventParams.Revenue, String.format(Locale.US, "%.12f", revenue));
            put(AdsEventParams.Mediation, mediation);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.Impression, params);
    }

    /**
     * Send Ads View Opportunity event.
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement Placement in which the ad apear, extracted from the viaId parameter in the SDK
     */
    public void AdViewOpportunity(final String adType, final String placement) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.ViewOpportunity, params);
    }

    /**
     * Send Ads View Start event.
     *
     * @param adType       The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement    Placement in which the ad apear, extracted from the viaId parameter in the SDK
     * @param revenue      The revenue for the shown ad
     * @param swap         Whether the manager swapped ads during the viewOpportunity or not
     * @param replacedECPM Second revenue value, only sent when not negative
     * @param mediation    Name of the mediation layer
     * @param provider     Name of the provider who gave this ad
     */
    public void AdViewStart(
            final String adType,
            final String placement,
            final double revenue,
            final boolean swap,
            final double replacedECPM,
            final String provider,
            final String mediation)
    {
        Map<String, String> tmpParams = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
            put(AdsEventParams.Revenue, String.format(Locale.US, "%.12f", revenue));
            // isSwap and revenue2 are literal keys with no constant in AdsEventParams. The value
            // is "true" or "false".
            put("isSwap", String.valueOf(swap));
            put(AdsEventParams.AdNetwork, provider);
            put(AdsEventParams.Mediation, mediation);
        }};
        // A negative replacedECPM leaves revenue2 out entirely. NaN also fails this comparison and
        // is left out, while 0 is sent.
        if (replacedECPM >= 0) {
            tmpParams.put("revenue2", String.format(Locale.US, "%.12f", replacedECPM));
        }
        Map<String, String> params = tmpParams;

        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.ViewStart, params);
    }

    /**
     * Send Ads View Close event.
     *
     * @param adType The type of the ad ("banner", "interstitial" or "rewardedVideo")
     */
    public void AdViewClose(final String adType) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.ViewClose, params);
    }

    /**
     * Send Ads View Reward event
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement Placement in which the ad apear, extracted from the viaId parameter in the SDK
     * @param name      Reward name
     * @param amount    Reward amount
     */
    public void AdViewReward(final String adType, final String placement, final String name, final int amount) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
            put(AdsEventParams.RewardName, name);
            // Sent as a decimal string, so 50 becomes "50".
            put(AdsEventParams.RewardAmount, String.valueOf(amount));
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.ViewReward, params);
    }

    /**
     * Send Ads ads:View Click event
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param placement Placement in which the ad apear, extracted from the viaId parameter in the SDK
     * @param name      Reward name
     * @param amount    Reward amount
     */
    public void AdViewClick(final String adType, final String placement, final String name, final int amount) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            put(AdsEventParams.Placement, placement);
            put(AdsEventParams.RewardName, name);
            put(AdsEventParams.RewardAmount, String.valueOf(amount));
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.ViewClick, params);
    }

    /**
     * Send Ads Display-Failed event
     *
     * @param adType           The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param error            Specific error reported by manager or sdk
     * @param errorDescription Error description extracted from callback
     */
    public void AdDisplayFailed(final String adType, final String error, final String errorDescription) {
        Map<String, String> params = new HashMap<>();
        params.put(AdsEventParams.AdType, adType);
        params.put(AdsEventParams.Error, error);
        // Same 100-character cut and same null rule as AdCacheFail.
        params.put(AdsEventParams.ErrorDescription,
                errorDescription.length() > 100 ? errorDescription.substring(0, 100) : errorDescription);

        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.DisplayFailed, params);
    }

    /**
     * Send Ads Display-Failed event
     *
     * @param adType           The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param error            Specific error reported by manager or sdk
     * @param errorDescription Error description extracted from callback
     * @param placement        Placement in which the ad was meant to apear, extracted from
     *                         the viaId parameter in the SDK.
     */
    public void AdDisplayFailed(
            final String adType,
            final String error,
            final String errorDescription,
            final String placement)
    {
        Map<String, String> params = new HashMap<>();
        params.put(AdsEventParams.AdType, adType);
        params.put(AdsEventParams.Error, error);
        params.put(AdsEventParams.ErrorDescription,
                errorDescription.length() > 100 ? errorDescription.substring(0, 100) : errorDescription);
        // This overload differs only by the placement key; both overloads send ads:display-failed.
        params.put(AdsEventParams.Placement, placement);

        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.DisplayFailed, params);
    }

    /**
     * Send Ads ads:missed-opportunity event
     *
     * @param adType    The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param adNetwork Name of the provider network
     * @param adUnit    Placement id at the provider
     */
    public void AdMissedOpportunity(final String adType, final String adNetwork, final String adUnit) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            // The network goes under the key "provider" and the ad unit under
            // "provider_placement_id"; these are the wire names of AdNetwork and AdUnit.
            put(AdsEventParams.AdNetwork, adNetwork);
            put(AdsEventParams.AdUnit, adUnit);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.MissedOpportunity, params);
    }

    /**
     * Send Ads ads:nullable-data event
     *
     * @param adType   The type of the ad ("banner", "interstitial" or "rewardedVideo")
     * @param callback Callback where the null data was given to the client side
     */
    public void AdListenerNullableData(final String adType, final String callback) {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.AdType, adType);
            // Literal key with no constant in AdsEventParams.
            put("nullable_data_return", callback);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.NullableData, params);
    }

    public void AdUpdateSegmentation(
            final String newBannerSegmentationRevenue,
            final String newInterstitialSegmentationRevenue,
            final String newRewardedVideoSegmentationRevenue,
            final String eventSegmentationType)
    {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.NewBannerRevenue, newBannerSegmentationRevenue);
            put(AdsEventParams.NewInterstitialRevenue, newInterstitialSegmentationRevenue);
            put(AdsEventParams.NewRewardedVideoRevenue, newRewardedVideoSegmentationRevenue);
            // The segmentation type is sent under the same "type" key that other events use for
            // the ad type.
            put(AdsEventParams.AdType, eventSegmentationType);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.UpdateSegmentation, params);
    }

    public void AdInitializationBlocked(
            final String blockingReason,
            final long deviceTotalMemoryMB,
            final long deviceAvailableMemoryMB,
            final int minTotalMemoryThresholdMB,
            final int minAvailableMemoryThresholdMB)
    {
        Map<String, String> params = new HashMap<String, String>() {{
            put(AdsEventParams.BlockingReason, blockingReason);
            // Memory figures are sent as plain decimal strings. This event carries no ad type
            // unless a default supplies one.
            put(AdsEventParams.DeviceTotalMemoryMB, String.valueOf(deviceTotalMemoryMB));
            put(AdsEventParams.DeviceAvailableMemoryMB, String.valueOf(deviceAvailableMemoryMB));
            put(AdsEventParams.MinTotalMemoryThresholdMB, String.valueOf(minTotalMemoryThresholdMB));
            put(AdsEventParams.MinAvailableMemoryThresholdMB, String.valueOf(minAvailableMemoryThresholdMB));
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.InitializationBlocked, params);
    }

    public void AdSwapBlocked(final String sourceAdType, final String targetAdType, final String placement, final String blockedAdNetwork)
    {
        Map<String, String> params = new HashMap<String, String>() {{
            // The source ad type uses the shared "type" key, while the target has a key of its
            // own.
            put(AdsEventParams.AdType, sourceAdType);
            put(AdsEventParams.TargetAdType, targetAdType);
            put(AdsEventParams.Placement, placement);
            put(AdsEventParams.BlockedAdNetwork, blockedAdNetwork);
        }};
        this.ComplementAdEventParameters(params);
        this.analyticsManager.sendEvent(AdsEventType.SwapBlocked, params);
    }

    /**
     * Holds only compile-time constants, so they are reachable as AdsAnalytics.AdType.Banner
     * without an instance. The values match the adType strings listed in the method docs.
     */
    public class AdType {
        public static final String Banner = "banner";
        public static final String Interstitial = "interstitial";
        public static final String RewardedVideo = "rewardedVideo";
    }

    /**
     * These values are the event names passed to sendEvent. Renaming a constant changes nothing
     * downstream, but changing a value changes the event name that analytics receives.
     */
    public class AdsEventType {

        // Client
        /// <summary>Ad event name: ads:loaded</summary>
        public static final String AdLoaded = "ads:loaded";
        /// <summary>Ad event name: ads:displayed</summary>
        public static final String AdDisplayed = "ads:displayed";
        /// <summary>Ad event name: ads:clicked</summary>
        public static final String AdClicked = "ads:clicked";
        /// <summary>Ad event name: ads:view-opportunity</summary>
        public static final String ViewOpportunity = "ads:view-opportunity";
        /// <summary>Ad event name: ads:view-start</summary>
        public static final String ViewStart = "ads:view-start";
        /// <summary>Ad event name: ads:view-close</summary>
        public static final String ViewClose = "ads:view-close";
        /// <summary>Ad event name: ads:view-click</summary>
        public static final String ViewClick = "ads:view-click";
        /// <summary>Ad event name: ads:view-reward</summary>
        public static final String ViewReward = "ads:view-reward";
        /// <summary>Ad event name: ads:impression</summary>
        public static final String Impression = "ads:impression";
        /// <summary>Ad event name: ads:display-failed</summary>
        public static final String DisplayFailed = "ads:display-failed";

        // MediationCacheManager
        /// <summary>Ad event name: ads:cache-request</summary>
        public static final String CacheRequest = "ads:cache-request";
        /// <summary>Ad event name: ads:cache-success</summary>
        public static final String CacheSuccess = "ads:cache-success";
        /// <summary>Ad event name: ads:cache-fail</summary>
        public static final String CacheFail = "ads:cache-fail";
        /// <summary>Ad event name: ads:missed-opportunity</summary>
        public static final String MissedOpportunity = "ads:missed-opportunity";
        /// <summary>Ad event name: ads:nullable-data</summary>
        public static final String NullableData = "ads:nullable-data";

        // Other
        /// <summary>Ad event name: ads:collapsed</summary>
        public static final String Collapsed = "ads:collapsed";
        /// <summary>Ad event name: ads:expanded</summary>
        public static final String Expanded = "ads:expanded";
        /// <summary>Ad event name: ads:left-application</summary>
        public static final String LeftApplication = "ads:left-application";

        /**
         * Follows the same ads: prefix as the names above.
         */
        public static final String UpdateSegmentation = "ads:update-segmentation";

        public static final String InitializationBlocked = "ads:initialization-blocked";

        public static final String SwapBlocked = "ads:swap-blocked";
    }

    public class AdsEventParams {
        /**
         * Every event sets this key to the literal "X3M-SDK" unless a default replaces it.
         */
        public static final String SdkVersion = "sdkVersion";
        public static final String SdkProvider = "sdkProvider";
        public static final String AB = "ab";

        public static final String Country = "country";
        public static final String EncryptedCPM = "encryptedCPM";
        public static final String IsRTB = "isRTB";
        public static final String Precision = "precision";

        /**
         * The constant name and the key differ: AdType is sent as "type", and several events reuse
         * this key for other values.
         */
        public static final String AdType = "type";
        public static final String Placement = "placement";
        public static final String Revenue = "revenue";
        public static final String LifetimeRevenue = "lifetimeRevenue";
        public static final String SegmentName = "segmentName";
        public static final String Error = "error";
        public static final String ErrorDescription = "errorDescription";
        public static final String AdsTimestamp = "adsTimestamp";
        public static final String Mediation = "mediation";

        public static final String InstanceId = "instanceId";
        public static final String InstanceName = "instanceName";
        public static final String ConnectionType = "connectionType";

        public static final String AdNetwork = "provider";
        public static final String AdUnit = "provider_placement_id";
        public static final String LastRevenue = "last_revenue";
        public static final String NewBannerRevenue = "new_banner_revenue";
        public static final String NewInterstitialRevenue = "new_interstitial_revenue";
        public static final String NewRewardedVideoRevenue = "new_rv_revenue";
        public static final String AuctionId = "auctionId";
        public static final String ReplacedRevenue = "replaced_revenue";

        public static final String RewardName = "rewardName";
        public static final String RewardAmount = "rewardAmount";

        public static final String BlockingReason = "blocking_reason";
        public static final String DeviceTotalMemoryMB = "device_total_memory_mb";
        public static final String DeviceAvailableMemoryMB = "device_available_memory_mb";
        public static final String MinTotalMemoryThresholdMB = "min_total_memory_threshold_mb";
        public static final String MinAvailableMemoryThresholdMB = "min_available_memory_threshold_mb";

        public static final String BlockedAdNetwork = "blocked_ad_network";
        public static final String TargetAdType = "target_ad_type";
    }
}
