/*
 * Connects the native support calls to SupportManager. setup takes the analytics, remote config
 * and billing managers from their wrappers, stores the player id in the shared PlayerInfo and
 * builds the support manager; the show calls then open screens on the stored activity. Pairs
 * passed to putExtraData are copied into a ticket's metadata each time onTicketExtraDataRequested
 * is called.
 */
package com.eldatec.libs.jni;

import android.app.Activity;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.billing.BillingManager;
import com.eldatec.libs.core.PlayerInfo;
import com.eldatec.libs.remoteconfig.RemoteConfig;
import com.eldatec.libs.support.SupportManager;
import com.eldatec.libs.support.SupportMetaDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * setup must run before showHelp and showBanAppealForm, because they dereference supportManager
 * without a check.
 */
public class SupportManagerWrapper implements SupportManagerJNI {
    private Activity activity;
    private SupportManager supportManager;

    private RemoteConfigWrapper remoteConfigWrapper;
    private AnalyticsManagerWrapper analyticsManagerWrapper;
    private BillingListenerWrapper billingListenerWrapper;

    /**
     * Pairs sent from native code. Nothing here clears them, so a key stays on every later ticket
     * until it is overwritten.
     */
    private Map<String, Object> extraData;

    public SupportManagerWrapper(Activity activity, RemoteConfigWrapper remoteConfigWrapper, AnalyticsManagerWrapper analyticsManagerWrapper, BillingListenerWrapper billingListenerWrapper) {
        this.activity = activity;
        this.remoteConfigWrapper = remoteConfigWrapper;
        this.analyticsManagerWrapper = analyticsManagerWrapper;
        this.billingListenerWrapper = billingListenerWrapper;

        this.extraData = new HashMap<>();
    }

    @Override
    public void setup(String playerId) {
        AnalyticsManager analyticsManager = analyticsManagerWrapper.getAnalytics();
        RemoteConfig remoteConfig = remoteConfigWrapper.getConfig();
        BillingManager billingManager = billingListenerWrapper.getBillingManager();
        // PlayerInfo.init keeps its first instance, so the id lands on the shared instance that
        // withPlayerInfo then receives through getInstance.
        PlayerInfo.init(activity).setId(playerId);

        supportManager = SupportManager.init(activity)
                .withRemoteConfig(remoteConfig)
                .withAnalytics(analyticsManager)
                .withBilling(billingManager)
                .withMetaDataProvider(new SupportMetaDataProvider() {
                    @Override
                    public void onTicketExtraDataRequested(Map<String, Object> metaData) {
                        // The map is read when the request comes in, so values put after setup
                        // still reach tickets.
                        metaData.putAll(extraData);
                    }
                })
                .withPlayerInfo(PlayerInfo.getInstance())
                .build();
    }

    @Override
    public void showHelp() {
        // The newer native interface passes no origin.
        supportManager.showHelp(activity, null);
    }

    @Override
    public void showBanAppealForm() {
        supportManager.showBanAppealForm(activity);
    }

    @Override
    public void putExtraData(String key, String value) {
        extraData.put(key, value);
    }

    @Override
    public void updateUserId(String userId) {
        // Later tickets carry the new id.
        PlayerInfo.init(activity).setId(userId);
    }
}
