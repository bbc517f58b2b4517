/*
 * Routes a two-argument call to one branch chosen by the caseIndex fixed at construction, casting
 * receiver and both arguments to the types that branch expects; any index outside 0 to 20 takes
 * the final branch. The branches cover delimiter search in text, forwarding header names and
 * values, a capped retry delay, a check on which coroutine emits, reacting to sets of changed
 * objects, ad adapter calls, retry logging, and size and tap handling. The only state touched
 * belongs to the receiver, and the final branch updates an AtomicReference on it without a lock. A
 * receiver or argument of the wrong type fails with ClassCastException before any work is done.
 */
package ads.dispatch

import adsmanager.core.mediation.max.MaxBannerAdapter
import android.content.res.Resources
import com.applovin.mediation.ads.MaxAdView
import com.inmobi.media.Ub_2
import com.inmobi.media.w6_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.A_2
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.pow

/**
 * A concrete [Function2] implementation driven by an integer case identifier.
 */
class CaseDispatcher(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) :
    Function2<Any?, Any?, Any?> {
    /**
     * Returns the branch result, which is Unit for branches run only for their effect, and null
     * from the two search branches when nothing matches.
     */
    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        return when (caseIndex) {
        0 -> {
            arg0 as CharSequence
            arg1 as Int
            // Yields the position of the first of the receiver's characters at or after arg1,
            // paired with a length of 1, or null when none occurs.
            arg0.indexOfAny(receiver as CharArray, arg1, false).takeIf { it >= 0 }
                ?.to(1)
        }
        1 -> {
            arg0 as CharSequence
            arg1 as Int
            (receiver as List<String>).run {
                // With one delimiter the plain indexOf search is enough; the list scan below is
                // needed only when several delimiters compete.
                val match: Pair<Int, String>? = if (size == 1) {
                    val delimiter = single()
                    arg0.indexOf(delimiter, arg1, false)
                        .takeIf { it >= 0 }
                        ?.to(delimiter)
                } else {
                    var found: Pair<Int, String>? = null
                    // Finds the first delimiter that occurs at or after the start index
                    for (index in arg1.coerceAtLeast(0)..arg0.length) {
                        // At each position the delimiters are tried in list order, so with ["ab",
                        // "a"] on "xab" from 0 the match is at 1 with "ab", not "a". An empty
                        // delimiter matches at the start index at once.
                        val element = firstOrNull { it.regionMatches(0, arg0, index, it.length, false) }
                        if (element != null) {
                            found = index to element
                            break
                        }
                    }
                    found
                }
                // Turns (index, delimiter) into (index, delimiter length), so the caller gets the
                // span to skip.
                match?.let { (first, second) -> first to second.length }
            }
        }
        2 -> {
            arg0 as String
            arg1 as List<String>
            // Content-Length and Content-Type are dropped here, with exact case, and never reach
            // the sink.
            if (arg0 != "Content-Length" && arg0 != "Content-Type") {
                val sink = receiver as Sb.d_2
                // Names in Rb.l_2.a get one sink call per value; every other name gets its values
                // joined into one call.
                if (arg0 !in Rb.l_2.a) {
                    // For example, Cookie values ["a=1", "b=2"] become "a=1; b=2", while other
                    // names join with a bare comma.
                    val separator = if (arg0 == "Cookie") "; " else ","
                    sink.invoke(arg0, arg1.joinToString(separator))
                } else {
                    arg1.forEach {
                        sink.invoke(arg0, it)
                    }
                }
            }
            Unit
        }
        3 -> {
            Ub_2.a(
                receiver as Ub_2,
                arg0 as String,
                arg1 as Map<*, *>
            )
        }
        4 -> {
            w6_2.a(
                receiver as w6_2,
                arg0 as String,
                arg1 as Map<*, *>
            )
        }
        5 -> {
            // arg1 is the attempt number: attempt 1 gives 2^0 × 1000 = 1000, attempt 4 gives 8000,
            // and attempt 7 would give 64000 but is capped at 60000.
            val backoff = minOf((2.0.pow((arg1 as Int) - 1) * 1000L).toLong(), 60000L)
            // The result is the capped delay added to the value of Lc.e_2.b.h().
            Lc.e_2.b.h() + backoff
        }
        6 -> {
            arg0 as String
            arg1 as List<String>
            // Content-Encoding and Content-Length, matched without regard to case, are skipped;
            // every other header goes to the receiver.
            if ("Content-Encoding".toString().contentEquals(arg0, ignoreCase = true)) {
            } else if ("Content-Length".toString().contentEquals(arg0, ignoreCase = true)) {
            } else (receiver as cc.m_2).h(
                arg0,
                arg1
            )
            Unit
        }
        7 -> {
            // arg0 is the running count carried from the previous element and arg1 the element
            // being checked.
            var count = arg0 as Int
            val element = arg1 as xc.g_2
            val key = element.key
            val collectElement = (receiver as Wc.z).s.get(key)
            // Only the element stored under Sc.i0_2.a gets the parent walk; other elements must be
            // the same instance the receiver holds under that key.
            if (key === Sc.i0_2.a) {
                val collectJob = collectElement as Sc.j0_2?
                var job = element as Sc.j0_2?
                var emissionParentJob: Sc.j0_2? = null
                // Walks up through scope coroutines to the first job that is not one of them
                while (job != null) {
                    // The walk stops at the collector's own job or at the first ancestor that is
                    // not an Xc.q_2.
                    if (job === collectJob || job !is Xc.q_2) {
                        emissionParentJob = job
                        break
                    }
                    // A job with no parent handle ends the walk with a null result, which passes
                    // only when the collector's job is also null.
                    val parentHandle = Sc.v0_2.b.get(job) as Sc.o_2?
                    job = parentHandle?.parent
                }
                if (emissionParentJob !== collectJob) throw IllegalStateException(
                    "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of ${emissionParentJob}, expected child of ${collectJob}.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
                // A matching job adds to the count only when the collector has a job at all.
                if (collectJob != null) count++
            } else if (element !== collectElement) {
                // Int.MIN_VALUE marks a mismatched element instead of throwing.
                count = Int.MIN_VALUE
            } else {
                count++
            }
            count
        }
        8 -> {
            val recomposer = receiver as Z.q0_2
            val changed = arg0 as Set<*>
            // The invalidation work is done while holding the receiver's lock, and only the value
            // to resume is carried out of the block.
            val toResume = synchronized(recomposer.b) {
                // When the state is below Idle nothing is recorded and nothing is resumed.
                if ((recomposer.s.value as Z.k0_2) >= Z.k0_2.Idle) {
                    val invalidations = recomposer.g
                    if (changed is b0.h_2) {
                        val scatterSet = changed.a
                        val elements = scatterSet.b
                        val metadata = scatterSet.a
                        // Each metadata word covers eight slots, so lastIndex is the last word to
                        // read; a metadata array shorter than two words skips the scan.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            // Scans the metadata eight slots per word; a slot byte below 128 holds an element
                            while (true) {
                                var slot = metadata[i]
                                if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                    // For a word before the last, i - lastIndex is negative, its
                                    // inverse has a clear top bit and eight slots are read; at i
                                    // == lastIndex the inverse is -1, the shift gives 1, and seven
                                    // are read.
                                    val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (index in 0 until bitCount) {
                                        if ((slot and 0xffL) < 128L) {
                                            // Slot index is word times eight plus the byte
                                            // position, so byte 3 of word 2 maps to element 19.
                                            val nodeToAdd = elements[(i shl 3) + index]
                                            if (nodeToAdd !is j0.v_2 || nodeToAdd.a(1)) invalidations.a(nodeToAdd)
                                        }
                                        slot = slot shr 8
                                    }
                                    // A short count only happens on the last word, so the scan
                                    // ends there.
                                    if (bitCount != 8) break
                                }
                                if (i == lastIndex) break
                                i++
                            }
                        }
                    } else {
                        for (nodeToAdd in changed) {
                            if (nodeToAdd !is j0.v_2 || nodeToAdd.a(1)) invalidations.a(nodeToAdd)
                        }
                    }
                    // The object returned by v() is resumed after the lock is released, so its
                    // continuation does not run with the lock held.
                    recomposer.v()
                } else null
            }
            (toResume as Sc.l_2?)?.resumeWith(Unit)
            Unit
        }
        9 -> {
            val changed = arg0 as Set<*>
            if (changed is b0.h_2) {
                val scatterSet = changed.a
                val elements = scatterSet.b
                val metadata = scatterSet.a
                // The same word-by-word scan as the branch above, but it stops at the first
                // qualifying element.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    // Scans the metadata eight slots per word; a slot byte below 128 holds an element
                    while (true) {
                        var slot = metadata[i]
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                            for (index in 0 until bitCount) {
                                if ((slot and 0xffL) < 128L) {
                                    val current = elements[(i shl 3) + index]
                                    // One qualifying element is enough: the whole set is passed to
                                    // f once and the scan returns at once.
                                    if (current !is j0.v_2 || current.a(4)) {
                                        (receiver as Uc.e_2).f(changed)
                                        return Unit
                                    }
                                }
                                slot = slot shr 8
                            }
                            if (bitCount != 8) break
                        }
                        if (i == lastIndex) break
                        i++
                    }
                }
            } else if (changed.any { it !is j0.v_2 || it.a(4) }) {
                (receiver as Uc.e_2).f(changed)
            }
            Unit
        }

        // Both arguments are passed through as strings to the adapter's bid-ceiling helper.
        10 -> MaxBannerAdapter.applyBidCeilingParameter(
            receiver as MaxBannerAdapter,
            arg0 as String,
            arg1 as String
        )
        // The value is passed on without a cast, so any type reaches the local-extra helper.
        11 -> MaxBannerAdapter.applyLocalExtraParameter(
            receiver as MaxAdView,
            arg0 as String,
            arg1
        )
        // Forwards the header name and its value list unchanged to the receiver's i.
        12 -> (receiver as cc.z).run {
            i.h(arg0 as String, arg1 as List<String>)
            Unit
        }
        13 -> (receiver as com.moloco.sdk.internal.error.crash.j_2).run {
            // d.b is called only when j4.a_2.b(f) is false, with arg0 as a Long and fixed values
            // 0L and 2.
            if (!j4.a_2.b(f)) d.b(
                arg0 as Long,
                0L,
                arg1 as String,
                2
            )
            Unit
        }
        14 -> {
            // Both retry branches log the same attempt number and target and differ only in the
            // log tag.
            val retryContext = arg0 as Ub.d0_2
            MolocoLogger.info(
                "ChunkedMediaDownloader",
                "Retry attempt #${retryContext.b} for ${retryContext.a.a}"
            )
            Unit
        }
        15 -> {
            val retryContext = arg0 as Ub.d0_2
            MolocoLogger.info(
                "LegacyMediaDownloader",
                "Retry attempt #${retryContext.b} for ${retryContext.a.a}"
            )
            Unit
        }
        16 -> {
            (receiver as Uc.u_2 as Uc.t_2).f(
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.f(
                    arg0 as File,
                    arg1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.g_2
                )
            )
            Unit
        }
        17 -> {
            // The packed value holds both pixel dimensions; b and c each extract one part.
            val packedSize = (arg0 as p0.c_2).a
            // Dividing by the system display density turns pixels into density-independent units,
            // so 300 px at density 2.0 gives 150.
            val width = p0.c_2.b(packedSize).toInt() / Resources.getSystem().displayMetrics.density
            val height = p0.c_2.c(packedSize).toInt() / Resources.getSystem().displayMetrics.density
            (receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.i_2).i =
                com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(width, height)
            Unit
        }
        18 -> (receiver as A_2).run {
            val firstTap = arg0 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2
            // The tap value is stored before the type check, so it is kept even when no action
            // follows.
            a.i = firstTap
            // When d is a q_2, the callback b takes precedence, and a.c gets the tap only when b
            // is null.
            if (d is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.q_2) {
                val onTap = b
                if (onTap != null) onTap.invoke()
                else a.c(firstTap)
            }
            Unit
        }
        19 -> {
            val button = arg0 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
            val buttonType = arg1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.c_2
            (receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.g_2).D.run {
                // The button is passed to b before its type is passed to a.
                j.b(button)
                j.a(buttonType)
            }
            Unit
        }
        20 -> {
            (receiver as E5.d_2).h(
                arg0 as String,
                arg1 as List<String>
            )
            Unit
        }
        else -> {
            // Merges the incoming set into the receiver's pending reference without taking a lock.
            val changed = arg0 as Set<*>
            while (true) {
                val observer = receiver as N7.D0_2
                val pending = observer.d_4 as AtomicReference<Any?>
                val old = pending.get()
                // Null becomes the new set, a Set is merged with it into a collection, a List gets
                // it added, and any other value is rejected by throwing.
                val merged: Collection<*> = if (old == null) {
                    changed
                } else if (old is Set<*>) {
                    android.support.v4.media.session.b_2.w(arrayOf(old, changed)) as Collection<*>
                } else {
                    if (old !is List<*>) {
                        Z.q_2.d("Unexpected notification")
                        throw Ba.a_2(0, 0)
                    }
                    tc.m_2.v0(android.support.v4.media.session.b_2.v(changed) as Iterable<*>, old)
                }
                // The inner loop retries the swap while the reference still holds old; once
                // another thread changes it, the outer loop rebuilds the merged value from the new
                // content.
                do {
                    if (pending.compareAndSet(old, merged)) {
                        // After a successful swap, the receiver's callback c is run only when b()
                        // returns true.
                        if (observer.b()) {
                            (observer.c as (Any?) -> Any?).invoke(
                                com.unity3d.ads.core.data.repository.c_2(observer, 9)
                            )
                        }
                        return Unit
                    }
                } while (pending.get() === old)
            }
        }
    }
    }
}
