/* Stand-in for AppLovin MAX's MaxInterstitialAd (not the real SDK): loads fill on the main looper
   at the request's bid floor ("jC7Fp") or MediationLoader's plain price; a show puts a full-screen
   dialog over the activity and reports display, revenue, click and close; a show without a ready
   ad reports a display failure. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.MediationLoader;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    protected Activity activity;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdExpirationListener expirationListener;
    private volatile MaxAd readyAd;
    private volatile boolean showing;
    private volatile boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    MaxInterstitialAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExpirationListener(MaxAdExpirationListener listener) {
        this.expirationListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public boolean isReady() {
        return readyAd != null;
    }

    /** True from the display until the ad is hidden. */
    public boolean isShowing() {
        return showing;
    }

    /** Drops the ready ad and stops every later callback. */
    public void destroy() {
        destroyed = true;
        readyAd = null;
        listener = null;
        revenueListener = null;
        expirationListener = null;
    }

    public void loadAd() {
        if (destroyed) return;
        MediationLoader.load(adUnitId, format, format.getSize(), extraParameters.get("jC7Fp"), new MediationLoader.Callback() {
            @Override
            public void onLoaded(MaxAd ad) {
                readyAd = ad;
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onFailed(MaxError error) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public void showAd(String placement, Activity activity) {
        this.activity = activity;
        showAd(placement);
    }

    public void showAd(String placement) {
        final MaxAd ad = readyAd;
        readyAd = null;
        MediationLoader.post(() -> {
            if (ad == null) {
                MaxAd unfilled = new MaxAdImpl(adUnitId, format, format.getSize(), null, null, 0, 0.0, "undefined");
                if (listener != null) listener.onAdDisplayFailed(unfilled,
                        new MaxErrorImpl(MaxErrorImpl.AD_NOT_READY, "Ad not ready", null));
                return;
            }
            ((MaxAdImpl) ad).setPlacement(placement);
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View content = new View(activity);
            content.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(ad);
            });
            dialog.setContentView(content);
            dialog.setOnDismissListener(d -> {
                showing = false;
                if (listener != null) listener.onAdHidden(ad);
            });
            dialog.show();
            showing = true;
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            // Unlike the real SDK, which waits for the user, this stub clicks the ad, runs onShown
            // and closes the dialog by itself in a second posted task right after display.
            MediationLoader.post(() -> {
                content.performClick();
                onShown(ad);
                dialog.dismiss();
            });
        });
    }

    /** Runs while the ad is on screen, after the click; the rewarded ad grants its reward here. */
    void onShown(MaxAd ad) {
    }
}
