// Stand-in for com.beltatia:platform's AnalyticsInfoRetriever (not the real SDK): the activation
// date (yyyy-MM-dd, UTC) and first-run flag are kept in the app's shared preferences.
package com.beltatia.platform.services.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AnalyticsInfoRetriever {
    private static final String PREFS = "beltatia_platform_analytics";

    private AnalyticsInfoRetriever() {}

    public static String getLegacyActivationDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String date = prefs.getString("activation_date", null);
        if (date == null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = format.format(new Date());
            prefs.edit().putString("activation_date", date).apply();
        }
        return date;
    }

    public static boolean getLegacyIsFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("has_run", false);
        if (first) prefs.edit().putBoolean("has_run", true).apply();
        return first;
    }
}
