package com.eldatec.libs.analytics;

import java.util.Map;

/**
 * Edits the header that goes with every analytics upload.
 */
public interface AnalyticsHeaderModifier {
    void editHeader(Map<String, String> header);
}
