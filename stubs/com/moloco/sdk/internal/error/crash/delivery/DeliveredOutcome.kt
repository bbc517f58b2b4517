/* Stand-in for the Moloco SDK's DeliveredOutcome (not the real SDK): the report reached the server.
   Kotlin because it implements the sealed DeliveryOutcome. */
package com.moloco.sdk.internal.error.crash.delivery

object DeliveredOutcome : DeliveryOutcome
