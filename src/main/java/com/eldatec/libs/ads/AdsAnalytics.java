/*
 * Turns ad lifecycle steps into analytics events, each named with an "ads:" prefix plus a short
 * action code. The parameters record the provider, the ad type, the device country and an optional
 * placement.
 */
package com.eldatec.libs.ads;

import android.text.TextUtils;

import com.eldatec.libs.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class AdsAnalytics {

    /**
     * toString returns the short code, so string concatenation in track produces names such as
     * "ads:cview".
     */
    public enum Action {
        REQUEST("req"),
        START("start"),
        COMPLETED_VIEW("cview"),
        NOT_VIEW("nview"),
        NOT_IMPRESSION("notimpression"),
        CACHE("cache"),
        FAIL("fail"),
        CLICK("click"),
        CLOSE("close");

        private final String actionName;

        private Action(String actionName) {
            this.actionName = actionName;
        }

        @Override
        public String toString() {
            return actionName;
        }
    }

    private AnalyticsManager analyticsManager;

    public AdsAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * A new parameter map is built on every call and handed to sendEvent, so calls share no state.
     */
    public void track(Action action, AdType type, String provider, String placement) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("provider", provider);
        // The country is lowercased with the US locale so results do not depend on the device
        // language's case rules.
        params.put("country", Locale.getDefault().getCountry().toLowerCase(Locale.US));
        params.put("type", type.toString());
        // An empty or null placement is left out of the map rather than sent as an empty value.
        if (!TextUtils.isEmpty(placement)) {
            params.put("placement", placement);
        }

        analyticsManager.sendEvent("ads:" + action, params);
    }
}
