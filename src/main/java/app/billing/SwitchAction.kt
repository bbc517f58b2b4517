/*
 * Packs several unrelated zero-argument actions into one class, picks the action by kind, and
 * casts first and second to whatever each branch needs. Branches that compute a value return it: a
 * preferences file path, the widest of a text's longest break spans, or a Boolean check. The other
 * branches run side effects and fall through to return Unit. Kind 6 is the failure path of a
 * product query: it formats the response code into a named error, logs it with the debug message,
 * and then marks availability false.
 */
package app.billing

import android.content.Context
import android.text.Layout
import android.text.TextPaint
import com.android.billingclient.api.BillingResult
import java.io.File
import java.text.BreakIterator
import java.util.PriorityQueue
import kotlin.jvm.internal.Lambda

class SwitchAction(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val registry = first as FeatureHolder
                val holder = registry.slots[0] as Slot?
                val fn = second as Callback
                // When the first slot is still empty, the callback is deferred on the registry. A
                // non-null slot takes the callback at once instead.
                if (holder == null) {
                    registry.defer(fn)
                } else {
                    holder.attach(fn)
                }
            }
            1 -> {
                val context = first as Context
                val storeName = (second as Preference).name
                val fileName = storeName + ".preferences_pb"
                // The file is placed under the application context's files directory, so passing
                // an activity or the application gives the same location.
                return File(context.applicationContext.filesDir, "datastore/" + fileName)
            }
            2 -> {
                val charSequence = first as CharSequence
                val textPaint = second as TextPaint
                val lineInstance = BreakIterator.getLineInstance(textPaint.textLocale)
                lineInstance.setText(TextSegment(charSequence, charSequence.length))
                // Keep only the 10 longest segments between line-break opportunities.
                val topWords = PriorityQueue<Pair<Int, Int>>(10, SpanComparator(3))
                // segStart and segEnd mark the span between two consecutive break positions.
                // next() returns -1 after the last break, which ends the loop.
                var segStart = 0
                var segEnd = lineInstance.next()
                while (segEnd != -1) {
                    if (topWords.size < 10) {
                        topWords.add(Pair(segStart, segEnd))
                    } else {
                        // Once 10 spans are kept, the head is taken as the shortest and is
                        // replaced only by a strictly longer span. For example, if the shortest
                        // kept span is 3 characters, a new span of 3 is dropped and a span of 4
                        // evicts it.
                        val lightest = topWords.peek()
                        if (lightest != null && lightest.second - lightest.first < segEnd - segStart) {
                            topWords.poll()
                            topWords.add(Pair(segStart, segEnd))
                        }
                    }
                    val next = lineInstance.next()
                    segStart = segEnd
                    segEnd = next
                }
                // Only the kept spans are measured, so the result is the widest of at most 10
                // candidates. Empty text has no break positions, leaves the queue empty and
                // returns 0.
                var maxWidth = 0f
                for (pair in topWords) {
                    maxWidth = maxOf(maxWidth, Layout.getDesiredWidth(
                        charSequence, pair.first, pair.second, textPaint))
                }
                return maxWidth
            }
            3 -> {
                val h1 = first as Holder
                val h2 = second as Predicate
                // The or short-circuits, so the predicate runs only when the holder's value is
                // false.
                return (h1.value as Boolean) || (h2.invoke() as Boolean)
            }
            4 -> {
                (first as Tracker).track()
                val value = (second as Holder).value as Boolean
                return value
            }
            5 -> {
                val request = first as AgeSignalsRequest
                // The request is completed before the callback runs. details is asserted non-null,
                // so a null details throws after completion has already happened.
                request.complete(true, null)
                val cb = second as Completion
                cb.invoke(request.primaryValue, request.secondaryValue, request.details!!)
            }
            6 -> {
                val sb = StringBuilder()
                val result = second as BillingResult
                // prefix is the same StringBuilder, already holding the numeric code and a space,
                // so the resolved error text is appended after them.
                val prefix = sb.append(result.responseCode).append(' ')
                // Translate responseCode to a named error if possible, falling back to code 13
                val responseCode = result.responseCode
                val fallback = 13
                val codes = ErrorCodes.codes(13)
                // matched stays 0 when no code maps to the response code, and in that case the
                // fallback is used.
                var matched = 0
                for (code in codes) {
                    if (BillingCodes.map(code) == responseCode) {
                        matched = code
                        break
                    }
                }
                val resolved = if (matched != 0) matched else fallback
                val errorCode = prefix.append(BillingCodes.text(resolved)).toString()
                val cb = first as Pending
                val loc = cb.tracker
                val errorMsg = result.debugMessage
                (loc.eventLogger as EventLogger).log("[ACME_STORE_KIT] IAP_00_ProductQueryFailed",
                    mapOf(
                        "errorCode" to errorCode,
                        "errorMessage" to errorMsg
                    ))
                // Availability is set to false only after the failure has been logged.
                cb.availability.update(false)
            }
            else -> ((first as SinkHolder).sink as Sink).handle((second as Event).payload(), 1)
        }
        // Branches without their own return reach this line and yield Unit.
        return Unit
    }
}
