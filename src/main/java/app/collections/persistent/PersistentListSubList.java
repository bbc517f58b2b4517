/*
 * Read-only list view over a contiguous range of an ImmutableList. It keeps only the source
 * reference, a start offset and a length. Each read adds the offset to the index and reads from
 * the source, so elements are never copied. Nested sub-lists are built against the same source
 * rather than against this view.
 */
package app.collections.persistent;

import kotlin.collections.AbstractList;

import kotlinx.collections.immutable.ImmutableList;

import java.util.List;

public final class PersistentListSubList extends AbstractList {
    public final ImmutableList source;
    public final int offset;
    public final int size;

    /**
     * fromIndex is the inclusive start and toIndex the exclusive end, checked against the source size.
     */
    public PersistentListSubList(ImmutableList source, int fromIndex, int toIndex) {
        super();
        this.source = source;
        this.offset = fromIndex;
        // Runs after offset is stored but before size is set; a reversed range such as 3 to 2, or
        // an end past source.size(), throws IndexOutOfBoundsException.
        java.util.Objects.checkFromToIndex(fromIndex, toIndex, source.size());
        this.size = toIndex - fromIndex;
    }

    @Override // kotlin.collections.AbstractList
    public final Object get(int index) {
        // Checks against this view's own size, not the source's, so index 5 on a 5-long view fails
        // even when the source holds more items.
        java.util.Objects.checkIndex(index, this.size);
        return this.source.get(this.offset + index);
    }

    @Override // kotlin.collections.AbstractList
    public final int getSize() {
        return this.size;
    }

    @Override // kotlin.collections.AbstractList, java.util.List
    public final List subList(int fromIndex, int toIndex) {
        java.util.Objects.checkFromToIndex(fromIndex, toIndex, this.size);
        // Offsets are added here so the new view points straight at the original source; e.g.
        // offset 2 with subList(1, 3) covers source indices 3 to 5 (end exclusive).
        return new PersistentListSubList(this.source, fromIndex + this.offset, this.offset + toIndex);
    }
}
