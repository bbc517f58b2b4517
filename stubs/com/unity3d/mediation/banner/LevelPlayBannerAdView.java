/* Stand-in for Unity LevelPlay's LevelPlayBannerAdView (not the real SDK): a FrameLayout whose
   loads fill on the main looper with a plain creative view (display reported once it is shown,
   click on tap) and that reloads every refresh interval while auto refresh runs. */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.internal.StandInDemand;

public class LevelPlayBannerAdView extends FrameLayout {
    /**
     * The refresh interval is fixed at 60 seconds here, while LevelPlay takes it from the ad
     * unit's settings.
     */
    static final long REFRESH_INTERVAL_MS = 60_000L;

    private final String adUnitId;
    private final Config config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private LevelPlayBannerAdViewListener listener;
    private boolean refreshPaused;
    private boolean destroyed;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
        this.config = config;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Every load fills here, so onAdLoadFailed is never called, unlike LevelPlay, where a load can
     * fail.
     */
    public void loadAd() {
        handler.removeCallbacks(refresh);
        StandInDemand.post(() -> {
            if (destroyed) return;
            LevelPlayAdInfo ad = StandInDemand.fill(adUnitId, "BANNER");
            if (listener != null) listener.onAdLoaded(ad);
            float density = getResources().getDisplayMetrics().density;
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.LTGRAY);
            creative.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(ad);
            });
            removeAllViews();
            addView(creative, new LayoutParams(Math.round(config.adSize.getWidth() * density),
                    Math.round(config.adSize.getHeight() * density)));
            if (listener != null) listener.onAdDisplayed(ad);
            if (!refreshPaused) handler.postDelayed(refresh, REFRESH_INTERVAL_MS);
        });
    }

    public void pauseAutoRefresh() {
        refreshPaused = true;
        handler.removeCallbacks(refresh);
    }

    public void resumeAutoRefresh() {
        refreshPaused = false;
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_INTERVAL_MS);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
        removeAllViews();
        listener = null;
    }

    public static final class Config {
        final LevelPlayAdSize adSize;

        private Config(LevelPlayAdSize adSize) {
            this.adSize = adSize;
        }

        public static final class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;

            public Builder setAdSize(LevelPlayAdSize adSize) {
                this.adSize = adSize;
                return this;
            }

            public Config build() {
                return new Config(adSize);
            }
        }
    }
}
