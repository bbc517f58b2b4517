// Stand-in for the Moloco SDK's crash-report DeliveryOutcome (not the real SDK): the result type
// of one crash-report delivery, which the in-tree DroppedOutcome implements.
package com.moloco.sdk.internal.error.crash.delivery;

public interface DeliveryOutcome {
}
