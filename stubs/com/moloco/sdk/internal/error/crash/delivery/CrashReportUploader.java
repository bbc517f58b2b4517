/* Stand-in for the Moloco SDK's CrashReportUploader (not the real SDK): uploads one stored crash
   report row and tells how the delivery went. */
package com.moloco.sdk.internal.error.crash.delivery;

public interface CrashReportUploader {
    DeliveryOutcome upload(long rowId, String trigger);
}
