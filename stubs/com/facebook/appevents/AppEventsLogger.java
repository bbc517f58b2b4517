/* Stand-in for the Facebook SDK's AppEventsLogger (not the real SDK): the anonymous app-device
   GUID, made once ("XZ" + a random UUID) and kept in the SDK's preferences. */
package com.facebook.appevents;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppEventsLogger {

    public static String getAnonymousAppDeviceGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE);
        String guid = prefs.getString("anonymousAppDeviceGUID", null);
        if (guid == null) {
            guid = "XZ" + UUID.randomUUID();
            prefs.edit().putString("anonymousAppDeviceGUID", guid).apply();
        }
        return guid;
    }
}
