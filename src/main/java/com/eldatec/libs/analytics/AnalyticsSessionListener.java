package com.eldatec.libs.analytics;

/**
 * Told when an analytics session opens and closes.
 */
public interface AnalyticsSessionListener {
    void onSessionStarted();

    void onSessionEnded();
}
