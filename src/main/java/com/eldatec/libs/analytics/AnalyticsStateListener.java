/*
 * Declares a single-method callback that is handed an AnalyticsManager instance.
 */
package com.eldatec.libs.analytics;

public interface AnalyticsStateListener {
    void onInitialize(AnalyticsManager manager);
}
