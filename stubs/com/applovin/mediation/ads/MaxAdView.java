/* Stand-in for AppLovin MAX's MaxAdView (not the real SDK): a banner view whose loads fill on the
   main looper, report the impression's revenue (the request's bid floor "jC7Fp" or
   MediationLoader's plain price), refresh every 30 s while auto-refresh is on, and
   report a click when the view is clicked. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.impl.mediation.MediationLoader;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    /**
     * The refresh interval is fixed here, while the real SDK takes a banner ad unit's refresh rate
     * from its dashboard settings.
     */
    public static final long REFRESH_INTERVAL_MILLIS = 30_000L;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxAdViewConfiguration configuration;
    private final Map<String, String> extraParameters = new HashMap<>();
    /**
     * Kept but never read in this stub, whereas the real SDK passes local extra parameters on to
     * the mediated network adapters.
     */
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private String placement;
    private MaxAd currentAd;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        this(adUnitId, format, MaxAdViewConfiguration.builder().build(), context);
    }

    /** Uses the context last handed to AppLovinSdk.getInstance. */
    public MaxAdView(String adUnitId, MaxAdFormat format, MaxAdViewConfiguration configuration) {
        this(adUnitId, format, configuration, AppLovinSdk.lastContext());
    }

    private MaxAdView(String adUnitId, MaxAdFormat format, MaxAdViewConfiguration configuration, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        this.configuration = configuration;
        setOnClickListener(v -> {
            if (currentAd != null && listener != null) listener.onAdClicked(currentAd);
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        this.requestListener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    private AppLovinSdkUtils.Size adSize() {
        if (configuration.getAdaptiveType() == MaxAdViewConfiguration.AdaptiveType.ANCHORED
                && configuration.getAdaptiveWidth() > 0) {
            return format.getAdaptiveSize(configuration.getAdaptiveWidth(), getContext());
        }
        return format.getSize();
    }

    public void loadAd() {
        if (destroyed) return;
        handler.removeCallbacks(refresh);
        if (requestListener != null) requestListener.onAdRequestStarted(adUnitId);
        MediationLoader.load(adUnitId, format, adSize(), extraParameters.get("jC7Fp"), new MediationLoader.Callback() {
            @Override
            public void onLoaded(MaxAd ad) {
                if (destroyed) return;
                ((MaxAdImpl) ad).setPlacement(placement);
                currentAd = ad;
                if (listener != null) listener.onAdLoaded(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                scheduleRefresh();
            }

            @Override
            public void onFailed(MaxError error) {
                if (destroyed) return;
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
                scheduleRefresh();
            }
        });
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        if (autoRefresh && !destroyed) handler.postDelayed(refresh, REFRESH_INTERVAL_MILLIS);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        if (currentAd != null) scheduleRefresh();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
        listener = null;
        revenueListener = null;
        requestListener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
