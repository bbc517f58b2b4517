/* Stand-in for AppLovin MAX's mediation (not the real SDK): fills each load from AppLovin's own
   demand and answers on the main looper. Only tests put ad unit ids into NO_FILL. */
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

    public static void load(String adUnitId, MaxAdFormat format, AppLovinSdkUtils.Size size, Callback callback) {
        final long start = SystemClock.elapsedRealtime();
        MAIN.post(() -> {
            long latency = SystemClock.elapsedRealtime() - start;
            if (NO_FILL.contains(adUnitId)) {
                MaxError networkError = new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill", null);
                MaxNetworkResponseInfo response = new MaxNetworkResponseInfoImpl(
                        MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD, NETWORK, latency, networkError);
                callback.onFailed(new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill",
                        new MaxAdWaterfallInfoImpl(WATERFALL, latency, Collections.singletonList(response))));
            } else {
                MaxAdImpl ad = new MaxAdImpl(adUnitId, format, size, NETWORK, UUID.randomUUID().toString(), latency);
                MaxNetworkResponseInfo response = new MaxNetworkResponseInfoImpl(
                        MaxNetworkResponseInfo.AdLoadState.AD_LOADED, NETWORK, latency, null);
                ad.setWaterfall(new MaxAdWaterfallInfoImpl(WATERFALL, latency, Collections.singletonList(response)));
                callback.onLoaded(ad);
            }
        });
    }
}
