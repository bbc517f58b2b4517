/* Stand-in for the Moloco SDK's crash-report DeliveryOutcome (not the real SDK): the result type of
   one crash-report delivery, which the in-tree DroppedOutcome implements. Kotlin because the worker's
   `when` over the outcomes needs a sealed type, which Java stand-ins cannot give Kotlin subclasses. */
package com.moloco.sdk.internal.error.crash.delivery

sealed interface DeliveryOutcome
