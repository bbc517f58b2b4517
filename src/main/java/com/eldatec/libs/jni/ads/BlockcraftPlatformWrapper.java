/*
 * Supplies the ads manager with device, app and user data. The constructor fills every property
 * once from DeviceInfoRetriever, AnalyticsInfoRetriever and stored preferences. The getters then
 * return these cached values, and the setters let callers overwrite them. Three answers are
 * computed live on each call instead: paying status from BillingManager, first session from the
 * current session count, and consent from GDPRHelper. Analytics events go to the AnalyticsManager
 * passed in, if there is one.
 */
package com.eldatec.libs.jni.ads;

import adsmanager.core.PlatformWrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.eldatec.libs.analytics.AnalyticsInfoRetriever;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.billing.BillingManager;
import com.eldatec.libs.core.DeviceInfoRetriever;
import com.eldatec.libs.gdpr.GDPRHelper;
import com.eldatec.libs.jni.logger.Logger;

import java.util.Map;

/**
 * Blockcraft-specific implementation of PlatformWrapper.
 * 
 * This class provides platform data needed by WildlifeAdsManager.
 */
public class BlockcraftPlatformWrapper implements PlatformWrapper {

    private final AnalyticsManager analyticsManager;
    private final Context context;

    // Device/app properties
    private String firstInstallId = "";
    private String clientVersion = "";
    private String deviceType = "Android";
    private String deviceModel = "";
    private String region = "";
    private String timezone = "";
    private String deviceLanguage = "";
    private String gameVersion = "";
    private String osVersion = "";
    private String buildNumber = "";
    private int sessionCount = 0;
    private String connectionType = "WIFI";
    private long activateDateTimestamp = 0;

    // Activation date storage
    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_ACTIVATION_DATE = "activation_date";

    public BlockcraftPlatformWrapper(Activity context, AnalyticsManager services) {
        this.analyticsManager = services;
        // Keeps the application context rather than the Activity, so this object holds no
        // reference to the Activity itself; preference and retriever lookups use it.
        this.context = context.getApplicationContext();

        initializeDeviceProperties();

        // Logged after initialization, so the message shows the retrieved install ID rather than
        // the empty default.
        Logger.info("[BlockcraftPlatformWrapper] Initialized with FIU: " + firstInstallId);
    }

    /**
     * Initialize device properties
     */
    private void initializeDeviceProperties() {
        // Runs once, from the constructor, so every value is a snapshot; for example,
        // getSessionCount keeps returning the count read here until setSessionCount is called.
        // clientVersion, gameVersion and buildNumber all come from the same app version code, so a
        // code of 42 gives "42" for all three.
        this.firstInstallId = AnalyticsInfoRetriever.getFirstInstallId(context);
    
        // Client Version
        this.clientVersion = String.valueOf(DeviceInfoRetriever.getAppVersionCode(context));

        // Device Type
        this.deviceType = "Android";

        // Device Model ← getDeviceModel()
        this.deviceModel = DeviceInfoRetriever.getDeviceModel();

        // Region ← getRegionCode()
        this.region = DeviceInfoRetriever.getRegionCode();

        // Timezone ← getRegionTimezone()
        this.timezone = DeviceInfoRetriever.getRegionTimezone();

        // Device Language ← getLanguageCode()
        this.deviceLanguage = DeviceInfoRetriever.getLanguageCode();

        // Game Version → usamos el versionCode
        this.gameVersion = String.valueOf(DeviceInfoRetriever.getAppVersionCode(context));

        // OS Version ← getSystemVersion()
        this.osVersion = DeviceInfoRetriever.getSystemVersion();

        // Build Number ← getAppVersionCode()
        this.buildNumber = String.valueOf(DeviceInfoRetriever.getAppVersionCode(context));

        // Session Count ← getSessionCount()
        this.sessionCount = (int) AnalyticsInfoRetriever.getSessionCount(context);

        // Connection Type
        this.connectionType = "WIFI"; // valor fijo

        // Activation Date ← getActivationDate()
        this.activateDateTimestamp = getActivationDate();

        // Only the model, OS version and install ID are logged; the other properties are not
        // printed.
        Logger.info("[BlockcraftPlatformWrapper] Device initialized (aligned with ConfigurationManager): " +
                deviceModel + ", OS: " + osVersion + ", FIU: " + firstInstallId);
    }

    /**
     * Activation date management
     */
    private long getActivationDate() {
        // A stored 0 means no date has been recorded yet. The first run writes the current time,
        // and every later run, including after a process restart, reads that same value back.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long activationDate = prefs.getLong(KEY_ACTIVATION_DATE, 0);

        if (activationDate == 0) {
            // Stored in Unix seconds, not milliseconds; for example, 1700000000123 ms becomes
            // 1700000000.
            activationDate = System.currentTimeMillis() / 1000;
            // apply() writes in the background, and the computed value is returned right away
            // without waiting for the write.
            prefs.edit().putLong(KEY_ACTIVATION_DATE, activationDate).apply();
            Logger.info("[BlockcraftPlatformWrapper] First activation date stored: " + activationDate);
        }

        return activationDate;
    }

    // Analytics
    @Override
    public void sendAnalyticsEvent(String eventName, Map<String, String> params) {
        // When no AnalyticsManager was passed to the constructor, events are dropped without any
        // log.
        if (analyticsManager != null) {
            analyticsManager.sendEvent(eventName, params);
        }
    }

    // User properties
    @Override
    public boolean isPayingUser() {
        return BillingManager.getInstance().isPayingUser();
    }

    @Override
    public boolean isFirstSession() {
        // Reads the session count fresh on each call, unlike getSessionCount, which returns the
        // constructor snapshot; only a count of exactly 1 is a first session, so 0 and 2 both
        // return false.
        return AnalyticsInfoRetriever.getSessionCount(context) == 1;
    }

    @Override
    public boolean isConsentGranted() {
        try {
            if (GDPRHelper.getInstance() != null) {
                GDPRHelper.ConsentStatus status = GDPRHelper.getInstance().getCurrentConsent();
                // NotApplicable counts as consent; any other status, including null, makes this
                // return false rather than falling through to the default.
                boolean granted = status == GDPRHelper.ConsentStatus.Granted || 
                                  status == GDPRHelper.ConsentStatus.NotApplicable;
                Logger.debug("[BlockcraftPlatformWrapper] GDPR consent: " + granted + " (status: " + status + ")");
                return granted;
            }
        } catch (Exception e) {
            Logger.error("[BlockcraftPlatformWrapper] Error checking GDPR consent: " + e.getMessage());
        }
        // Default to true if GDPR is not initialized or the check failed
        return true;
    }

    // Device/app configuration
    @Override
    public String getFirstInstallId() {
        return firstInstallId;
    }

    @Override
    public void setFirstInstallId(String firstInstallId) {
        // Like every setter here, this only replaces the cached field; nothing is written back to
        // preferences or the retrievers, so the override lasts only for this object's lifetime.
        this.firstInstallId = firstInstallId;
    }

    @Override
    public String getClientVersion() {
        return clientVersion;
    }

    @Override
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String getTimezone() {
        return timezone;
    }

    @Override
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    @Override
    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    @Override
    public String getGameVersion() {
        return gameVersion;
    }

    @Override
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    @Override
    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String getBuildNumber() {
        return buildNumber;
    }

    @Override
    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    @Override
    public int getSessionCount() {
        return sessionCount;
    }

    @Override
    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    @Override
    public String getConnectionType() {
        return connectionType;
    }

    @Override
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    @Override
    public long getActivateDateTimestamp() {
        return activateDateTimestamp;
    }

    @Override
    public void setActivateDateTimestamp(long activateDateTimestamp) {
        // The stored activation date is unchanged, so a newly built wrapper reads the original
        // value from preferences again.
        this.activateDateTimestamp = activateDateTimestamp;
    }
}
