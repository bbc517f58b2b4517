/*
 * Stores a set of longs as an immutable value: a 128-bit window of two bitmask words starting at
 * base, plus a sorted array for members added below the window. Each plus or minus returns either
 * a new instance or the same one when nothing changes, so callers must keep the returned set.
 * Adding a number at or past base+128 slides the window up and moves the bits it leaves behind
 * into the sorted array. Iteration goes through yieldSet.
 */
package adsmanager.util.longset

internal class LongSparseSet(
    val values: LongArray?,
    val highWord: Long,
    val lowWord: Long,
    val base: Long,
) : Iterable<Long> {
    /**
     * Merges two sets by adding the elements of one to the other one at a time, so the result
     * follows the single-element plus rules. The fast path reuses the shared values array instead
     * of building a new one.
     */
    operator fun plus(j: LongSparseSet): LongSparseSet {
        if (j === EMPTY) return this
        if (this === EMPTY) return j
        val c = j.base
        val c1 = base
        val b = lowWord
        val a = highWord
        val d = j.values
        val b1 = j.lowWord
        val a1 = j.highWord
        // Fast path: same base, same values array — just OR the bitmasks
        if (c == c1 && d === values) return LongSparseSet(values, a or a1, b or b1, c1)
        // When this side has no sparse array, j becomes the starting set, keeping j's array and
        // base, and this set's window bits are added to it.
        if (values == null) {
            // This set has no sparse values: add its bitmask entries to j
            var result = j
            if (b != 0L) for (i in 0..<64) if ((b shr i) and 1L != 0L) result += c1 + i
            if (a != 0L) for (i in 0..<64) if ((a shr i) and 1L != 0L) result += c1 + i + 64
            return result
        }
        // Add the elements of j to this
        var result = this
        if (d != null) for (l in d) result += l
        if (b1 != 0L) for (i in 0..<64) if ((b1 shr i) and 1L != 0L) result += c + i
        if (a1 != 0L) for (i in 0..<64) if ((a1 shr i) and 1L != 0L) result += c + i + 64
        return result
    }

    /**
     * Removes j's members through minus(Long), handling j's sparse values first and then j's
     * window bits.
     */
    operator fun minus(j: LongSparseSet): LongSparseSet {
        if (j === EMPTY) return this
        if (this === EMPTY) return EMPTY

        val c = j.base
        val c1 = base
        val d = j.values
        val b = j.lowWord
        val a = j.highWord

        // Fast path: same base, same sparse array — just ANDNOT the bitmasks
        if (c == c1 && d === values) {
            return LongSparseSet(null, highWord and a.inv(), lowWord and b.inv(), c1)
        }

        // General path: remove each element of j from this
        // First, the sparse values of j
        var result = this
        if (d != null) {
            for (l in d) {
                result = result.minus(l)
            }
        }

        // Then, the bitmask entries of j
        if (b != 0L) for (i in 0..<64) if ((b shr i) and 1L != 0L) result = result.minus(c + i)
        if (a != 0L) for (i in 0..<64) if ((a shr i) and 1L != 0L) result = result.minus(c + i + 64)

        return result
    }

    /**
     * Clears one member. An index at or above base+128 is not looked at, and this is returned
     * unchanged.
     */
    operator fun minus(index: Long): LongSparseSet {
        val i = index - base
        // The bit offset decides the word. For example, base 64 and index 70 give i = 6, so bit 6
        // of lowWord is cleared.
        if (i in 0..63) {
            val bitMask = 1L shl i.toInt()
            if ((lowWord and bitMask) != 0L) return LongSparseSet(values, highWord, lowWord and bitMask.inv(), base)
        } else if (i in 64..127) {
            val bitMask = 1L shl (i.toInt() - 64)
            if ((highWord and bitMask) != 0L) return LongSparseSet(values, highWord and bitMask.inv(), lowWord, base)
        } else if (i < 0) {
            val d = values
            if (d != null) {
                val existingIndex = d.binarySearch(index)
                if (existingIndex >= 0) {
                    // Drop the element from the sorted sparse array
                    val newSize = d.size - 1
                    // Removing the last sparse value leaves a null array rather than an empty one,
                    // matching EMPTY and freshly built sets.
                    val remaining = if (newSize == 0) {
                        null
                    } else {
                        val buf = LongArray(newSize)
                        // The two copies skip the removed slot: elements before existingIndex keep
                        // their positions, and later ones move down by one.
                        if (existingIndex > 0) d.copyInto(buf, 0, 0, existingIndex)
                        if (existingIndex < newSize) d.copyInto(buf, existingIndex, existingIndex + 1, d.size)
                        buf
                    }
                    return LongSparseSet(remaining, highWord, lowWord, base)
                }
            }
        }
        return this
    }

    /**
     * Checks the window by bit offset and falls back to a binary search of the sorted array only
     * for indices below base.
     */
    operator fun contains(index: Long): Boolean {
        val i = index - base
        if (i in 0..63) return ((lowWord shr i.toInt()) and 1L) != 0L
        if (i in 64..127) return ((highWord shr (i.toInt() - 64)) and 1L) != 0L
        if (i > 0) return false // Above the bitmask window
        values ?: return false
        return values.binarySearch(index) >= 0
    }

    /**
     * Adds one member. Offsets inside the window set a bit, indices below base are inserted into
     * the sorted array, and indices at or beyond base+128 shift the window first and then retry.
     */
    operator fun plus(index: Long): LongSparseSet {
        val c = base
        val i = index - c
        var highMask = highWord
        var lowMask = lowWord
        if (i in 0..63) {
            val bitMask = 1L shl i.toInt()
            if ((lowMask and bitMask) == 0L) return LongSparseSet(values, highMask, lowMask or bitMask, base)
        } else if (i in 64..127) {
            val bitMask = 1L shl (i.toInt() - 64)
            if ((highMask and bitMask) == 0L) return LongSparseSet(values, highMask or bitMask, lowMask, base)
        } else if (i >= 128) {
            val d = values
            if (!contains(index)) {
                // Move the bitmask window up towards index; bits that fall below it go
                // into the sparse array. index + 1 overflows for Long.MAX_VALUE, so the
                // new base is clamped in that case.
                val rawNewBase = ((index + 1) / 64) * 64
                // For example, base 0 and index 200 give rawNewBase 192. For Long.MAX_VALUE the
                // clamp gives base MAX_VALUE-127, so the index lands on bit 63 of highWord.
                var newBase = if (rawNewBase < 0) Long.MAX_VALUE - 127 else rawNewBase
                var shiftedBase = c
                var arr: MutableList<Long>? = null
                // Each pass flushes the low word's members into arr and shifts the high word down
                // by 64. It stops when the window reaches newBase, which adopts shiftedBase, or
                // when no high bits remain, which empties the window and keeps newBase.
                while (true) {
                    if (shiftedBase >= newBase) {
                        newBase = shiftedBase
                        break
                    }
                    if (lowMask != 0L) {
                        // Bits are appended in ascending order after a copy of the old sparse
                        // values, which keeps arr sorted as long as those values lie below base.
                        if (arr == null) arr = d?.toMutableList() ?: ArrayList<Long>(16)
                        for (bit in 0..<64) {
                            if ((lowMask and (1L shl bit)) != 0L) arr.add(shiftedBase + bit)
                        }
                    }
                    if (highMask == 0L) {
                        lowMask = 0L
                        break
                    }
                    shiftedBase += 64
                    lowMask = highMask
                    highMask = 0L
                }
                // When nothing was flushed, the old array is reused as it is.
                val merged = arr?.takeIf { it.isNotEmpty() }?.toLongArray() ?: d
                // The recursive plus places index relative to the new base. For example, 200 - 192
                // = 8 sets bit 8 of lowWord.
                return LongSparseSet(merged, highMask, lowMask, newBase) + index
            }
        } else {
            // The first member below the window creates a one-element array.
            val d = values ?: return LongSparseSet(longArrayOf(index), highWord, lowWord, base)
            val existingIndex = d.binarySearch(index)
            if (existingIndex < 0) {
                // Insert at the sorted position
                val insertAt = -(existingIndex + 1)
                // For example, d = [1, 5] and index 3 give binarySearch -2, so insertAt is 1 and
                // buf becomes [1, 3, 5].
                val buf = LongArray(d.size + 1)
                d.copyInto(buf, 0, 0, insertAt)
                d.copyInto(buf, insertAt + 1, insertAt, d.size)
                buf[insertAt] = index
                return LongSparseSet(buf, highWord, lowWord, base)
            }
        }
        return this
    }

    /**
     * Builds a lazy iterator over yieldSet, so elements are produced on demand and each call
     * starts from the beginning.
     */
    override fun iterator(): Iterator<Long> = iterator { yieldSet(this@LongSparseSet) }

    /**
     * Prints the default object identity followed by every member in iteration order.
     */
    override fun toString(): String =
        "${super.toString()} [${map { it.toString() }.joinToString(", ")}]"

    companion object {
        /**
         * Shared empty instance. Both set-level plus and minus compare against it by reference to
         * skip work.
         */
        val EMPTY = LongSparseSet(null, 0, 0, 0)
    }
}
