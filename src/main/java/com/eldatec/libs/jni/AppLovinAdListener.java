/*
 * Receives AppLovin MAX banner callbacks for one ad unit and turns them into calls on the shared
 * AdsManagerWrapper, which it also asks for that unit's BannerState. A successful load reports the
 * creative size and format, then the load details. It then records the load time and posts view
 * placement to the UI thread. Revenue callbacks first report a display. For non-negative revenue
 * they then report an impression with eCPM, plus viewability flags read by reflection from the ad
 * view when the manager is age restricted. Null strings from the SDK are sent as empty strings.
 */
package com.eldatec.libs.jni;

import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * AppLovin MAX banner ad listener that forwards ad events and revenue to AdsManagerWrapper.
 */
public final class AppLovinAdListener implements MaxAdViewAdListener, MaxAdRevenueListener {

    /**
     * The ad unit this listener serves; every report to the manager is keyed by this value.
     */
    public final String adUnitId;
    public final AdsManagerWrapper manager;

    public AppLovinAdListener(String adUnitId, AdsManagerWrapper manager) {
        this.adUnitId = adUnitId;
        this.manager = manager;
    }

    @Override public final void onAdClicked(MaxAd ad) {
        BannerState banner = manager.findBannerByAdUnitId(adUnitId);
        // A missing banner or a null placement is reported as an empty string, never null.
        String placement = banner != null ? banner.placement : null;
        manager.onAdUnitClicked(adUnitId, placement != null ? placement : "");
    }

    /**
     * The SDK's adUnitId parameter shadows the field, and the field is used instead, so failures
     * are keyed exactly like the other callbacks.
     */
    @Override public final void onAdLoadFailed(String adUnitId, MaxError error) {
        String errorMessage = MaxErrorDescriber.describe(error);
        manager.onAdUnitFailedToLoad(this.adUnitId, errorMessage);
    }

    @Override public final void onAdLoaded(MaxAd ad) {
        // Scales per-impression revenue to a per-thousand figure, e.g. 0.0025 becomes 2.5.
        double revenue = ad.getRevenue() * 1000.0d;
        manager.onBannerCreativeInfo(adUnitId,
                ad.getSize().getWidth(),
                ad.getSize().getHeight(),
                ad.getFormat().getLabel() != null ? ad.getFormat().getLabel() : "");

        // Null network name, placement and creative ID become empty strings; the last argument is
        // fixed at -1.
        manager.onAdUnitLoaded(
                adUnitId, revenue,
                ad.getNetworkName() != null ? ad.getNetworkName() : "",
                ad.getNetworkPlacement() != null ? ad.getNetworkPlacement() : "",
                ad.getCreativeId() != null ? ad.getCreativeId() : "",
                "AppLovin Max",
                ad.getRequestLatencyMillis(), -1L);

        // Without a tracked banner there is no view to place, so only the two reports above are
        // made.
        BannerState banner = manager.findBannerByAdUnitId(adUnitId);
        if (banner == null) {
            return;
        }
        MaxAdView adView = banner.adView;
        // The load time is recorded on the callback thread, before the placement work is posted.
        banner.lastLoadTime = SystemClock.uptimeMillis();
        // View changes run on the activity's UI thread; the lambda keeps the banner and view read
        // above.
        manager.activity.runOnUiThread(() -> {
            // Rotated banners are placed on their edge; the others fill their container.
            if (banner.enabled) {
                manager.positionRotatedBanner(banner, adView);
            } else if (adView != null) {
                AdsManagerWrapper.attachBannerView(banner, adView);
            }
        });
    }

    @Override public final void onAdDisplayed(MaxAd ad) {}
    @Override public final void onAdHidden(MaxAd ad) {}
    @Override public final void onAdDisplayFailed(MaxAd ad, MaxError error) {}

    @Override public final void onAdRevenuePaid(MaxAd ad) {
        double revenue = ad.getRevenue();
        BannerState banner = manager.findBannerByAdUnitId(adUnitId);
        String placement = banner != null ? banner.placement : null;
        if (placement == null) placement = "";
        // A display is reported on every revenue callback, even when the revenue check below ends
        // the method.
        manager.onAdUnitDisplayed(adUnitId, placement);

        // Negative revenue skips the impression report entirely.
        if (revenue < 0.0) {
            return;
        }
        // e.g. revenue 0.0012 gives an eCPM of 1.2.
        double ecpm = revenue * 1000.0d;
        String adNetworkName = ad.getNetworkName() != null ? ad.getNetworkName() : "";
        // Stays -1 unless the age-restricted lookup below finds a numeric value.
        long viewabilityFlags = -1;
        // Flags are only read for age-restricted managers, and only when the banner exists and has
        // a view.
        if (manager.ageRestricted) {
            BannerState bannerState = manager.findBannerByAdUnitId(adUnitId);
            MaxAdView adViewView = bannerState != null ? bannerState.adView : null;
            if (adViewView != null) {
                // MaxAdView stores its internal MaxAdViewImpl in one of its own fields —
                // use reflection to find it, then walk the full class hierarchy to reach
                // the "extraParameters" map.
                Object adViewImpl = null;
                try {
                    // Only fields declared on the view's own class are searched, and the first one
                    // whose type's simple name matches is used; any reflection error leaves
                    // adViewImpl null.
                    for (Field f : adViewView.getClass().getDeclaredFields()) {
                        if (f.getType().getSimpleName().equals("MaxAdViewImpl")) {
                            f.setAccessible(true);
                            adViewImpl = f.get(adViewView);
                            break;
                        }
                    }
                } catch (Throwable ignored) {}

                if (adViewImpl != null) {
                    Map<String, Object> extraParams = null;
                    Class<?> implClass = adViewImpl.getClass();
                    // The walk stops at Object. The first class that declares extraParameters
                    // holding a Map wins; a non-Map value moves the search on to the superclass.
                    while (implClass != null && implClass != Object.class) {
                        try {
                            Field extraParamsField = implClass.getDeclaredField("extraParameters");
                            extraParamsField.setAccessible(true);
                            Object extraParamsObj = extraParamsField.get(adViewImpl);
                            if (extraParamsObj instanceof Map) {
                                extraParams = (Map<String, Object>) extraParamsObj;
                                break;
                            }
                        } catch (NoSuchFieldException ignored) {
                            // Not declared here, keep walking up
                        } catch (Throwable ignored) {
                            break; // Reflection failed — stop walking
                        }
                        implClass = implClass.getSuperclass();
                    }
                    if (extraParams != null) {
                        // Any Number is narrowed to long; a missing key or another value type
                        // leaves the flags at -1.
                        Object flagsVal = extraParams.get("viewability_flags");
                        if (flagsVal instanceof Number) {
                            viewabilityFlags = ((Number) flagsVal).longValue();
                        }
                    }
                }
            }
        }
        manager.onAdUnitImpression(adUnitId, ecpm, revenue, adNetworkName, placement, "AppLovin Max", viewabilityFlags);
    }

    @Override public final void onAdExpanded(MaxAd ad) {}
    @Override public final void onAdCollapsed(MaxAd ad) {}
}
