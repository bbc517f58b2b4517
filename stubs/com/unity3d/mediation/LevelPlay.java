/* Stand-in for Unity LevelPlay's LevelPlay entry point (not the real SDK): init answers on the main
   looper (success with an app key, failure without one); settings are kept; the test suite opens
   as a dialog over the activity. */
package com.unity3d.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.unity3d.mediation.internal.StandInDemand;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getSdkVersion returns a fixed string, and init succeeds for any non-blank app key without
 * contacting a server; the stored metadata, consent and debug flags are never read.
 */
public final class LevelPlay {
    private static final Map<String, String> metaData = new ConcurrentHashMap<>();
    private static volatile boolean consent;
    private static volatile boolean adaptersDebug;
    private static volatile LevelPlayInitRequest initRequest;

    private LevelPlay() {}

    public static String getSdkVersion() {
        return "8.5.0";
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        StandInDemand.post(() -> {
            String appKey = request.getAppKey();
            if (appKey == null || appKey.trim().isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError("Missing app key"));
                return;
            }
            initRequest = request;
            listener.onInitSuccess(new LevelPlayConfiguration());
        });
    }

    public static void launchTestSuite(Context context) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        activity.runOnUiThread(() -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView text = new TextView(activity);
            text.setText("LevelPlay test suite " + getSdkVersion());
            dialog.setContentView(text);
            dialog.show();
        });
    }
}
