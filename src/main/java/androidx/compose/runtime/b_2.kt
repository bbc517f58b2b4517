/*
 * Top-level helpers that build ParcelableSnapshotMutableState holders and cache objects in a p_2's
 * slots. The recurring pattern reads composer.I() and compares the result with l_2.a as the empty
 * marker. When the slot is empty, or when composer.g returns true, a fresh object is created and
 * stored with composer.b0. g builds an h0.j_2 map from i0_2 entries and reuses holders from newIc
 * where it can. b lazily creates one shared e_2 in E0_2.b.
 */
@file:JvmName("b_2")

package androidx.compose.runtime

import Vc.e0_2
import Vc.t0_2
import Z.C0_2
import Z.D0_2
import Z.E0_2
import Z.F0_2
import Z.F_2
import Z.I0_2
import Z.J0_2
import Z.N0
import Z.O0_2
import Z.T_2
import Z.X
import Z.c_2
import Z.h0_2
import Z.i0_2
import Z.l_2
import Z.o_2
import Z.p_2
import b0.e_2
import h0.i_2
import xc.j_2

// Remembers a producer for the flow, a state holding its value and an effect running the producer.
fun a(flow: t0_2<*>, composer: p_2, changed: Int): X<Any?> {
    val context = j_2.a
    val initial = flow.value
    // The non-short-circuit or makes sure composer.g runs for both context and flow, even when the
    // first call returns true.
    val invalid = composer.g(context) or composer.g(flow)
    var producer = composer.I()
    val empty = l_2.a
    if (invalid || producer === empty) {
        producer = I0_2(context, flow, null)
        composer.b0(producer)
    }
    val block = producer as Function2<Any?, Any?, Any?>
    var state = composer.I()
    if (state === empty) {
        state = d(initial)
        composer.b0(state)
    }
    val result = state as X<Any?>
    // The effect is rebuilt only when composer.g returns true for the block, which follows from
    // the producer being recreated above.
    val blockChanged = composer.g(block)
    var effect = composer.I()
    if (blockChanged || effect === empty) {
        effect = F0_2(block, result, null)
        composer.b0(effect)
    }
    c_2.e(flow, context, effect as Function2<Any?, Any?, Any?>, composer)
    return result
}

/**
 * Starts from the empty map, so only entries that have c set, or whose key is missing from oldIc,
 * appear in the result.
 */
fun g(
    entries: Array<i0_2<*>>,
    oldIc: Z.e0_2,
    newIc: Z.e0_2
): h0.j_2 {
    val emptyMap = h0.j_2.d
    val builder = i_2(emptyMap)
    builder.g = emptyMap
    for (entry in entries) {
        val key = entry.d as h0_2<*>
        if (entry.c || !oldIc.containsKey(key)) {
            val existing = newIc[key] as O0_2<*>?
            val provided = entry.f
            val mutable = entry.b
            var value: O0_2<*>? = null
            // An existing F_2 is kept only for a mutable entry, and its state is overwritten in
            // place with entry.c().
            if (existing is F_2<*>) {
                if (mutable) {
                    value = existing
                    (existing.a as C0_2<Any?>).value = entry.c()
                }
            } else if (existing is N0<*> && (entry.a || provided != null) && !mutable) {
                // An unchanged static value is reused as is.
                if (entry.c() == existing.a) {
                    value = existing
                }
            }
            // When nothing could be reused, a mutable entry gets a new snapshot state using
            // entry.e as its policy, or T_2.f if that is null. Any other entry gets an N0 of
            // entry.c().
            if (value == null) {
                value = if (mutable) {
                    F_2(ParcelableSnapshotMutableState(provided, (entry.e as D0_2<Any?>?) ?: T_2.f))
                } else {
                    N0(entry.c())
                }
            }
            builder.put(key, value)
        }
    }
    return builder.build()
}

/**
 * The e_2 is created and stored only on the first call. Later calls return the stored instance.
 */
fun b(): e_2<o_2> {
    val holder = E0_2.b
    var value = holder.get() as e_2<o_2>?
    if (value == null) {
        value = e_2(arrayOf<o_2?>())
        holder.k(value)
    }
    return value
}

fun c(value: Any?, policy: D0_2<Any?>): X<Any?> =
    ParcelableSnapshotMutableState(value, policy)

fun d(value: Any?): X<Any?> =
    ParcelableSnapshotMutableState(value, T_2.f)

/**
 * Unlike d, this writes the value on every call. The state object is created once, but it always
 * holds the latest argument.
 */
fun e(value: Any?, composer: p_2): X<Any?> {
    var state = composer.I()
    if (state === l_2.a) {
        state = d(value)
        composer.b0(state)
    }
    val result = state as X<Any?>
    result.value = value
    return result
}

/**
 * Wraps block in a J0_2 and returns it as an e0_2.
 */
fun f(block: () -> Any?): e0_2<Any?> = e0_2(J0_2(block, null))
