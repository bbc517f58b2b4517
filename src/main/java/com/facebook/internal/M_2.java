/*
 * Static one-call wrappers around Android notification-channel, audio-focus and
 * receiver-registration APIs. Channels are built by c, d, e or g, adjusted in place by D and t,
 * and looked up by id through B and f, which use the same ids as g and d. Audio focus follows
 * builder order: j creates the builder, C and k each set one flag and return it for chaining, and
 * w passes the built request to requestAudioFocus.
 */
package com.facebook.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.mbridge.msdk.out.LoadingActivity;

public abstract class M_2 {
    public static NotificationChannel B(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static AudioFocusRequest.Builder C(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(true);
    }

    public static void D(NotificationChannel channel) {
        channel.setDescription("General game notifications");
    }

    /**
     * Channel id and name are fixed, so repeat calls produce channels with the same id.
     */
    public static NotificationChannel c() {
        return new NotificationChannel("GENERAL_GAME_NOTIFICATIONS", "General Notifications", 3);
    }

    public static NotificationChannel d(int importance) {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }

    public static NotificationChannel e(int importance, String id, String name) {
        return new NotificationChannel(id, name, importance);
    }

    public static NotificationChannel f(NotificationManager manager) {
        return manager.getNotificationChannel("offline_notification_channel");
    }

    public static NotificationChannel g(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    /**
     * Passing a null receiver registers nothing and only returns the current sticky Intent
     * matching the filter, or null if there is none.
     */
    public static Intent i(Context context, IntentFilter intentFilter) {
        return context.registerReceiver(null, intentFilter, 4);
    }

    public static AudioFocusRequest.Builder j() {
        return new AudioFocusRequest.Builder(1);
    }

    public static AudioFocusRequest.Builder k(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(false);
    }

    public static void s() {
        // Do nothing
    }

    public static void t(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void w(AudioManager manager, AudioFocusRequest request) {
        manager.requestAudioFocus(request);
    }

    public static void y(LoadingActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, 4);
    }
}
