/*
 * Adapts one of four source shapes to an iterator, chosen by kind. Each iterator() call casts the
 * stored source to that kind's type, so a mismatched source throws ClassCastException.
 */
package app.ads.internal

import ads.dispatch.SourceSequence
import ads.dispatch.SourceSequenceIterator
import com.unity3d.ads.core.data.repository.c_2
import elements.ElementCollection
import iteration.ElementIterator

class IteratorFactory(val source: Any?, val kind: Int) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        // Every kind other than 0, 1 or 2 takes the last branch.
        when (kind) {
            0 -> {
                val channel = source as SourceSequence<Any?>
                return SourceSequenceIterator(channel)
            }
            1 -> return ElementIterator(source as ElementCollection)
            2 -> return (source as Array<Any?>).iterator()
            else -> return IteratorWrapper(((source as c_2).b as Array<Any?>).iterator())
        }
    }
}
