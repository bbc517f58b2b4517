/* Stand-in for the Moloco SDK's crash-report outcome listener (not the real SDK): told the outcome of
   each crash-report delivery with the report's id. */
package com.moloco.sdk.internal.error.crash;

import com.moloco.sdk.internal.error.crash.delivery.DeliveryOutcome;

public interface CrashReportOutcomeListener {
    void onOutcome(DeliveryOutcome outcome, String reportId);
}
