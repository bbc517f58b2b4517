package app.collections.persistent;

import kotlin.collections.AbstractList;

import kotlinx.collections.immutable.ImmutableList;

import java.util.List;

/**
 * Read-only view over a range of source. No elements are copied; reads go to source at offset plus
 * index.
 */
public final class PersistentListSubList extends AbstractList {
    public final ImmutableList source;
    public final int offset;
    public final int size;

    /**
     * i is the inclusive start and i2 the exclusive end, checked against the source size.
     */
    public PersistentListSubList(ImmutableList source, int i, int i2) {
        super();
        this.source = source;
        this.offset = i;
        java.util.Objects.checkFromToIndex(i, i2, source.size());
        this.size = i2 - i;
    }

    @Override // kotlin.collections.AbstractList
    public final Object get(int i) {
        java.util.Objects.checkIndex(i, this.size);
        return this.source.get(this.offset + i);
    }

    @Override // kotlin.collections.AbstractList
    public final int getSize() {
        return this.size;
    }

    /**
     * Bounds are shifted by this view's offset, so nested views read the source directly.
     * subList(1, 3) of a view at offset 5 covers source indices 6 and 7.
     */
    @Override // kotlin.collections.AbstractList, java.util.List
    public final List subList(int i, int i2) {
        java.util.Objects.checkFromToIndex(i, i2, this.size);
        int i3 = this.offset;
        return new PersistentListSubList(this.source, i + i3, i3 + i2);
    }
}
