/* Stand-in for AppLovin MAX's MaxAdFormat (not the real SDK). */
package com.applovin.mediation;

import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    /**
     * Anchored adaptive size for a width in dp: the standard banner height scaled to the width,
     * at least 50 dp and at most 90 dp or 15% of the screen height.
     */
    /** Anchored adaptive size for the full screen width. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return getAdaptiveSize(Math.round(metrics.widthPixels / metrics.density), context);
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int height;
        if (widthDp > 655) height = Math.round(widthDp / 728.0f * 90.0f);
        else if (widthDp > 632) height = 81;
        else if (widthDp > 526) height = Math.round(widthDp / 468.0f * 60.0f);
        else if (widthDp > 432) height = 68;
        else height = Math.round(widthDp / 320.0f * 50.0f);
        height = Math.max(Math.min(height, Math.min(90, Math.round(screenHeightDp * 0.15f))), 50);
        return new AppLovinSdkUtils.Size(widthDp, height);
    }

    @Override
    public String toString() {
        return "MaxAdFormat{label=" + label + "}";
    }
}
