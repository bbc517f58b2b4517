/* Stand-in for AppLovin MAX's mediation (not the real SDK): fills each load from AppLovin's own
   demand and answers on the main looper. Only tests put ad unit ids into NO_FILL. A fill pays the
   bid floor that the request sets (extra parameter "jC7Fp", an eCPM in USD, so revenue = floor /
   1000); a request without a positive floor fills at a plain eCPM of USD 15 (rewarded), 10
   (interstitial) or 0.50 (banner, leader). */
package com.applovin.impl.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MediationLoader {
    public static final String NETWORK = "AppLovin";
    public static final String WATERFALL = "Default Waterfall";
    /** Ad unit ids whose loads end in no fill. */
    public static final Set<String> NO_FILL = ConcurrentHashMap.newKeySet();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onLoaded(MaxAd ad);
        void onFailed(MaxError error);
    }

    private MediationLoader() {}

    public static void post(Runnable action) {
        MAIN.post(action);
    }

    public static void load(String adUnitId, MaxAdFormat format, AppLovinSdkUtils.Size size, String floor,
                            Callback callback) {
        final long start = SystemClock.elapsedRealtime();
        final double floorEcpm = floor == null ? 0 : Double.parseDouble(floor);
        final double ecpm = floorEcpm > 0 ? floorEcpm
                : format == MaxAdFormat.REWARDED ? 15.0 : format == MaxAdFormat.INTERSTITIAL ? 10.0 : 0.5;
        MAIN.post(() -> {
            long latency = SystemClock.elapsedRealtime() - start;
            if (NO_FILL.contains(adUnitId)) {
                MaxError networkError = new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill", null);
                MaxNetworkResponseInfo response = new MaxNetworkResponseInfoImpl(
                        MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD, NETWORK, latency, networkError);
                callback.onFailed(new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill",
                        new MaxAdWaterfallInfoImpl(WATERFALL, latency, Collections.singletonList(response))));
            } else {
                MaxAdImpl ad = new MaxAdImpl(adUnitId, format, size, NETWORK, UUID.randomUUID().toString(), latency,
                        ecpm / 1000.0, floorEcpm > 0 ? "publisher_defined" : "estimated");
                MaxNetworkResponseInfo response = new MaxNetworkResponseInfoImpl(
                        MaxNetworkResponseInfo.AdLoadState.AD_LOADED, NETWORK, latency, null);
                ad.setWaterfall(new MaxAdWaterfallInfoImpl(WATERFALL, latency, Collections.singletonList(response)));
                callback.onLoaded(ad);
            }
        });
    }
}
