/*
 * Holds one AnalyticsManager2 reference, fixed at construction.
 */
package consent;

import app.analytics2.AnalyticsManager2;

public final class ConsentResultHolder {
    public final AnalyticsManager2 result;

    public ConsentResultHolder(AnalyticsManager2 analyticsManager2) {
        this.result = analyticsManager2;
    }
}
