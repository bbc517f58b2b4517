package com.eldatec.libs.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.billing.BillingManager;
import com.eldatec.libs.core.PlayerInfo;
import com.eldatec.libs.remoteconfig.RemoteConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Support tickets: the help screen and the ban-appeal form open the user's mail app with a ticket
 * that carries the player id, the origin, the app and device, and the metadata provider's values.
 */
public class SupportManager {
    private static final String BAN_APPEAL_ORIGIN = "ban_appeal";

    private final Builder settings;

    private SupportManager(Builder settings) {
        this.settings = settings;
    }

    public static Builder init(Activity activity) {
        return new Builder(activity);
    }

    public void showHelp(Activity activity, String origin) {
        showTicket(activity, origin);
    }

    public void showBanAppealForm(Activity activity) {
        showTicket(activity, BAN_APPEAL_ORIGIN);
    }

    private void showTicket(Activity activity, String origin) {
        Map<String, Object> metaData = new LinkedHashMap<>();
        metaData.put("player_id", settings.playerInfo != null ? settings.playerInfo.getId() : null);
        if (origin != null) {
            metaData.put("origin", origin);
        }
        metaData.put("app", activity.getPackageName());
        metaData.put("device", Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")");
        if (settings.metaDataProvider != null) {
            settings.metaDataProvider.onTicketExtraDataRequested(metaData);
        }

        StringBuilder ticket = new StringBuilder();
        for (Map.Entry<String, Object> entry : metaData.entrySet()) {
            ticket.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, origin)
                .putExtra(Intent.EXTRA_TEXT, ticket.toString());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static class Builder {
        private final Activity activity;
        private RemoteConfig remoteConfig;
        private AnalyticsManager analytics;
        private BillingManager billing;
        private SupportMetaDataProvider metaDataProvider;
        private PlayerInfo playerInfo;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withRemoteConfig(RemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public Builder withAnalytics(AnalyticsManager analytics) {
            this.analytics = analytics;
            return this;
        }

        public Builder withBilling(BillingManager billing) {
            this.billing = billing;
            return this;
        }

        public Builder withMetaDataProvider(SupportMetaDataProvider metaDataProvider) {
            this.metaDataProvider = metaDataProvider;
            return this;
        }

        public Builder withPlayerInfo(PlayerInfo playerInfo) {
            this.playerInfo = playerInfo;
            return this;
        }

        public SupportManager build() {
            return new SupportManager(this);
        }
    }
}
