/* Stand-in for the AppHarbr SDK's AppHarbr (not the real SDK). initialize answers on the main
   looper: success, or a failure when the API key is empty. It watches the MAX ads handed to it:
   addInterstitial/addRewardedAd return a listener that forwards every MAX callback to the given one
   and, when an ad loads, first reports the verdict to the AHListener (a listener of another kind
   comes back unchanged, its ad unwatched); addBannerView reports the verdict each time the banner
   view comes on screen (is attached to a window). It reads no creative, so every verdict is
   VERIFIED and no ad is blocked; in debug mode each verdict is also logged (tag "AppHarbr").
   getAdState answers the last verdict (UNKNOWN before the first, or after removeAd). getSdkVersion
   answers "stand-in". It has no integration dashboard: launchIntegrationDashboard logs that. */
package com.appharbr.sdk.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class AppHarbr {
    private static final String TAG = "AppHarbr";
    private static final Map<Object, AdStateResult> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Object, View.OnAttachStateChangeListener> BANNERS =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static volatile boolean debug;

    private AppHarbr() {}

    public static void initialize(Context context, AHSdkConfiguration configuration,
                                  OnAppHarbrInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configuration.apiKey == null || configuration.apiKey.isEmpty()) {
                listener.onFailure("API key is empty");
                return;
            }
            debug = configuration.debug;
            listener.onSuccess();
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T addInterstitial(AdSdk adSdk, Object ad, T listener, AHListener ahListener) {
        if (!(listener instanceof MaxAdListener)) return listener;
        STATES.put(ad, AdStateResult.UNKNOWN);
        return (T) new WatchedListener(ad, (MaxAdListener) listener, ahListener);
    }

    @SuppressWarnings("unchecked")
    public static <T> T addRewardedAd(AdSdk adSdk, Object ad, T listener, AHListener ahListener) {
        if (!(listener instanceof MaxRewardedAdListener)) return listener;
        STATES.put(ad, AdStateResult.UNKNOWN);
        return (T) new WatchedRewardedListener(ad, (MaxRewardedAdListener) listener, ahListener);
    }

    public static void addBannerView(AdSdk adSdk, View view, AHListener ahListener) {
        View.OnAttachStateChangeListener watch = new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) { analyze(view, ahListener); }
            @Override public void onViewDetachedFromWindow(View v) { }
        };
        STATES.put(view, AdStateResult.UNKNOWN);
        View.OnAttachStateChangeListener old = BANNERS.put(view, watch);
        if (old != null) view.removeOnAttachStateChangeListener(old);
        view.addOnAttachStateChangeListener(watch);
        if (view.isAttachedToWindow()) analyze(view, ahListener);
    }

    public static void removeAd(Object ad) {
        STATES.remove(ad);
        View.OnAttachStateChangeListener watch = BANNERS.remove(ad);
        if (watch != null) ((View) ad).removeOnAttachStateChangeListener(watch);
    }

    public static AdStateResult getAdState(Object ad) {
        AdStateResult state = STATES.get(ad);
        return state == null ? AdStateResult.UNKNOWN : state;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void launchIntegrationDashboard() {
        Log.i(TAG, "no integration dashboard in the stand-in");
    }

    private static void analyze(Object ad, AHListener ahListener) {
        STATES.put(ad, AdStateResult.VERIFIED);
        if (debug) Log.d(TAG, "analyzed " + ad + ": " + AdStateResult.VERIFIED);
        ahListener.onAdAnalyzed(ad, AdStateResult.VERIFIED);
    }

    private static class WatchedListener implements MaxAdListener {
        final Object ad;
        final MaxAdListener listener;
        final AHListener ahListener;

        WatchedListener(Object ad, MaxAdListener listener, AHListener ahListener) {
            this.ad = ad;
            this.listener = listener;
            this.ahListener = ahListener;
        }

        @Override public void onAdLoaded(MaxAd maxAd) {
            analyze(ad, ahListener);
            listener.onAdLoaded(maxAd);
        }
        @Override public void onAdDisplayed(MaxAd maxAd) { listener.onAdDisplayed(maxAd); }
        @Override public void onAdHidden(MaxAd maxAd) { listener.onAdHidden(maxAd); }
        @Override public void onAdClicked(MaxAd maxAd) { listener.onAdClicked(maxAd); }
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) { listener.onAdLoadFailed(adUnitId, error); }
        @Override public void onAdDisplayFailed(MaxAd maxAd, MaxError error) { listener.onAdDisplayFailed(maxAd, error); }
    }

    private static final class WatchedRewardedListener extends WatchedListener implements MaxRewardedAdListener {
        WatchedRewardedListener(Object ad, MaxRewardedAdListener listener, AHListener ahListener) {
            super(ad, listener, ahListener);
        }

        @Override public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
            ((MaxRewardedAdListener) listener).onUserRewarded(maxAd, reward);
        }
    }
}
