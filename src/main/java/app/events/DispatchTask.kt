/*
 * Wraps one of three callbacks in a single function object: reporting a cache success, handling an
 * AppHarbr init result, or writing a ByteBuffer to a FileChannel up to a byte limit. The
 * constructor used fixes which casts invoke performs. The argument passed must match that
 * constructor, or a ClassCastException is thrown.
 */
package app.events

import adsmanager.core.analytics.AnalyticsEvents
import adsmanager.core.analytics.AnalyticsReporter
import adsmanager.core.analytics.CacheResultAggregator
import adsmanager.core.internal.CacheRequest
import adsmanager.core.internal.Clock
import adsmanager.core.mediation.appharbr.AppHarbrInitResult
import adsmanager.core.mediation.appharbr.AppHarbrProcessInit

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

import kotlin.jvm.internal.Ref

// kind selects which of the three tasks invoke runs
class DispatchTask : (Any?) -> Any? {
    val kind: Int
    val source: Any
    val target: Any
    /**
     * For kind 2, the total byte count at which writing stops, compared against the running count
     * in source. Kinds 0 and 1 pass it through unchanged.
     */
    val offset: Long

    constructor(source: CacheRequest, offset: Long, target: AnalyticsEvents.Cache.Success) {
        this.kind = 0; this.source = source; this.offset = offset; this.target = target
    }

    constructor(source: AppHarbrProcessInit, target: Clock, offset: Long) {
        this.kind = 1; this.source = source; this.target = target; this.offset = offset
    }

    constructor(offset: Long, source: Ref.LongRef, target: FileChannel) {
        this.kind = 2; this.offset = offset; this.source = source; this.target = target
    }

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val t = target as AnalyticsEvents.Cache.Success
                val r = arg as CacheResultAggregator
                return AnalyticsReporter.reportCacheSuccess(source as CacheRequest, offset, t, r)
            }
            1 -> {
                val res = arg as AppHarbrInitResult
                return AppHarbrProcessInit.onInitResult(source as AppHarbrProcessInit, target as Clock, offset, res)
            }
            else -> {
                val lazyInit = arg as ByteBuffer
                val cnt = source as Ref.LongRef
                // Bytes still allowed: with offset 100 and a count of 90 this is 10. If the buffer
                // holds 10 or fewer, it is written whole. With 25 remaining, only 10 are written,
                // the limit is restored, and 15 stay unread.
                val headerSize = (offset - cnt.element).toLong()
                if (!(headerSize < lazyInit.remaining().toLong())) {
                    var wrote = 0L
                    // FileChannel.write may write fewer bytes than remain, so the loop repeats
                    // until the buffer is drained.
                    while (lazyInit.hasRemaining()) {
                        wrote += (target as FileChannel).write(lazyInit).toLong()
                    }
                    cnt.element += wrote
                } else {
                    val originalLimit = lazyInit.limit()
                    (lazyInit as Buffer).limit(lazyInit.position() + headerSize.toInt())
                    while (lazyInit.hasRemaining()) {
                        (target as FileChannel).write(lazyInit)
                    }
                    (lazyInit as Buffer).limit(originalLimit)
                    cnt.element += headerSize
                }
                return Unit
            }
        }
    }
}
