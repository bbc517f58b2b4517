/*
 * Bundles two-argument callbacks chosen by kind. Each reads its fixed context from target and its
 * runtime inputs from first and second. Several kinds render through a composer or fold modifiers,
 * and kind 4 forwards an age-signal failure to the callback. Kind 7 handles a product query
 * result: it either schedules a RetryTask carrying SwitchAction kind 6, or queries in-app products
 * with a MixedCallback of kind 5 that holds this object. The last kind adds debug purchase totals
 * to shared preferences and always clears the store's busy flag.
 */
package app.billing

import android.content.SharedPreferences
import com.android.billingclient.api.BillingResult
import com.beltatia.torsavik_unity.ITorsaVikCallback
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

class BillingCallback(
    val target: Any?,
    val kind: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Reorders the arguments for the primary constructor; the first parameter is ignored.
     */
    constructor(unused: Int, kind: Int, target: Any?) : this(target, kind)

    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val current = first as Modifier
                val sharingEnabled = second as Boolean
                var result: Boolean
                // With sharing enabled the result is always true. Otherwise it is true only for a
                // ModifierMarker that no pair in the target chain holds as its second element, and
                // false for any other modifier.
                if (!sharingEnabled) {
                    result = false
                    if (current is ModifierMarker) {
                        var sharedElement: Any? = null
                        // A null chain leaves sharedElement null, so the marker counts as
                        // unshared.
                        val m = target as Chain?
                        if (m != null) {
                            val count = m.size
                            if (count > 0) {
                                var i = 0
                                val arr = m.content
                                do {
                                    val currentElement = arr[i]
                                    if (current == (currentElement as Pair<*, *>).second) {
                                        sharedElement = currentElement
                                        break
                                    } else {
                                        i++
                                    }
                                } while (i < count)
                            }
                            sharedElement = sharedElement as Pair<*, *>?
                        }
                        if (sharedElement == null) {
                            result = true
                        }
                    }
                } else {
                    result = true
                }
                return result
            }
            1 -> {
                val composer = first as UiComposer
                // When the flags masked with 0xb equal 2 and the composer is skipping, the group
                // is skipped instead of rendered.
                if ((((second as Number).toInt() and 0xb) == 2) && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    (target as Listener).render(8, composer)
                }
                return Unit
            }
            2 -> {
                val composer = first as UiComposer
                (target as Registry).render(9, composer)
                return Unit
            }
            3 -> {
                val composer = first as UiComposer
                ModifierContent.draw(target as Host, composer, 1)
                return Unit
            }
            4 -> {
                val ageError = first as AgeError
                (target as ITorsaVikCallback?)?.OnRequestAgeSignalsFailure(
                    ageError.errorCode, ageError.errorMessage)
                return Unit
            }
            5 -> {
                val count = second as Int?
                com.facebook.internal.P_2.R(com.pubmatic.sdk.crashanalytics.a_2(9, count, target as List<*>))
                return Unit
            }
            6 -> {
                val acc = first as Host
                var element1: Host = second as Modifier
                // A Factory element is replaced by the modifier its factory builds from the empty
                // modifier and the target composer, materialized before chaining. Any other
                // element is chained as it is.
                if (element1 is Factory) {
                    val block = element1.factory as Function3<Any?, Any?, Any?, Any?>
                    val composer = target as UiComposer
                    element1 = Combiner.materialize(
                        composer,
                        block.invoke(EmptyModifier.instance, composer, 0) as Host
                    )
                }
                return acc.then(element1)
            }
            7 -> {
                val result = first as BillingResult
                val skuDetailsList = second as List<*>
                val responseCode = result.responseCode
                val cb = target as Owner
                val statuses = ErrorCodes.codes(13)
                for (code in statuses) {
                    if (BillingCodes.map(code) == responseCode) break
                }
                val owner = cb.manager as Pending
                // A non-zero response code schedules the retry task on the policy's executor after
                // delaySeconds. A zero code goes on to query in-app products.
                if (responseCode != 0) {
                    val retry = Retry(owner, 1)
                    RetryTask(
                        owner.retryPolicy, retry, SwitchAction(6, owner, result)
                    ).also {
                        (owner.retryPolicy.executor as ScheduledExecutorService).schedule(
                            it, owner.retryPolicy.delaySeconds, TimeUnit.SECONDS
                        )
                    }
                } else {
                    val catalog = owner.catalog
                    // The MixedCallback receives this callback as first, and its kind 5 branch
                    // reads target back from it to reach the owner.
                    ProductCatalog.query(owner.client, "inapp", owner.productIds, MixedCallback(5, this, skuDetailsList))
                }
                return Unit
            }
            else -> {
                val success = first as Boolean
                val record = second as ProductRecord
                val store = target as Store
                // Totals grow only for successful purchases while debug is on, and a missing key
                // reads as 0. For example, a stored 3 plus an amount of 2 writes 5.
                if (success && store.debugEnabled) {
                    val key = "xiaomi_debug_purchase::" + record.productId
                    val prefs = store.prefs as SharedPreferences
                    val totalAmount = prefs.getInt(key, 0)
                    val editor = prefs.edit()
                    editor.putInt(key, totalAmount + record.amount.value)
                    editor.apply()
                }
                // busy is cleared on every call, whether or not anything was recorded.
                store.busy = false
                return Unit
            }
        }
    }
}
