/*
 * Yields every member of a LongSparseSet into a sequence: the sorted sparse values first, then the
 * set bits of the low word, then the set bits of the high word.
 */
package adsmanager.util.longset

internal suspend fun SequenceScope<Long>.yieldSet(set: LongSparseSet) {
    set.values?.forEach { yield(it) }
    if (set.lowWord != 0L) {
        for (i in 0..<64) {
            if ((set.lowWord and (1L shl i)) != 0L) yield(set.base + i)
        }
    }
    if (set.highWord != 0L) {
        for (i in 0..<64) {
            if ((set.highWord and (1L shl i)) != 0L) yield(set.base + i + 64)
        }
    }
}
