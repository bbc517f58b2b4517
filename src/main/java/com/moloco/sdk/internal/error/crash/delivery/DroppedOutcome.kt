/*
 * A local drop carrying its reason, which the worker treats as success.
 */
package com.moloco.sdk.internal.error.crash.delivery

class DroppedOutcome(val reason: String) : DeliveryOutcome
