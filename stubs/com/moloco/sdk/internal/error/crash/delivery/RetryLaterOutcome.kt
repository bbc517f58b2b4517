/* Stand-in for the Moloco SDK's RetryLaterOutcome (not the real SDK): the delivery should be tried
   again, at retryAt (wall-clock ms) when the server named a time. Kotlin because it implements the
   sealed DeliveryOutcome. */
package com.moloco.sdk.internal.error.crash.delivery

class RetryLaterOutcome(val retryAt: Long?) : DeliveryOutcome
