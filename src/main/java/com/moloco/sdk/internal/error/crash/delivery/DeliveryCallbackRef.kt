/*
 * Packs several two-argument callbacks into one function object, where kind picks the receiver
 * type and the call. Casts throw if the receiver or arguments don't match the kind. Kinds 0 and 1
 * both forward an outcome and a string to a CrashReportOutcomeListener, and kind 2 schedules an
 * ApsBidRunner stall timer.
 */
package com.moloco.sdk.internal.error.crash.delivery

import adsmanager.core.mediation.aps.ApsBidRunner

import kotlinx.serialization.descriptors.SerialDescriptor

import md.q_2

/** Two-argument bound callbacks, selected by [kind]. */
class DeliveryCallbackRef(
    private val receiver: Any,
    private val kind: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any = when (kind) {
        0 -> {
            (receiver as com.moloco.sdk.internal.error.crash.CrashReportOutcomeListener)
                .onOutcome(p1 as DeliveryOutcome, p2 as String)
            Unit
        }
        1 -> {
            (receiver as com.moloco.sdk.internal.error.crash.CrashReportOutcomeListener)
                .onOutcome(p1 as DeliveryOutcome, p2 as String)
            Unit
        }
        2 -> {
            @Suppress("UNCHECKED_CAST")
            (receiver as ApsBidRunner).scheduleOnStallTimer((p1 as Number).toLong(), p2 as () -> Unit)
            Unit
        }
        else -> {
            val descriptor = p1 as SerialDescriptor
            val index = (p2 as Number).toInt()
            val target = receiver as q_2
            // True only for a non-optional element whose descriptor is nullable, such as a
            // required nullable field; the value is also stored in target.b.
            val optionalNullable =
                !descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).isNullable
            target.b = optionalNullable
            optionalNullable
        }
    }
}
