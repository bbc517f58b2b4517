package com.eldatec.libs.jni;

import com.nefta.sdk.AdInsight;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Nefta state read by the MAX load path: whether the Nefta SDK is initialized, and the latest
 * bid-floor insight per ad unit id (null when none has arrived).
 */
public final class Nefta {
    public static volatile boolean initialized = false;
    static final Map<String, AdInsight> insights = new ConcurrentHashMap<>();

    private Nefta() {}

    public static AdInsight getInsight(String adUnitId) {
        return insights.get(adUnitId);
    }
}
