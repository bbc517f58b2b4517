package app.collections.persistent;

import app.collections.ImmutableListBase;

import base.AbstractReadOnlyList;

import bounds.IndexChecks;

import java.util.List;

/**
 * Read-only view over a range of source. No elements are copied; reads go to source at offset plus
 * index.
 */
public final class PersistentListSubList extends AbstractReadOnlyList {
    public final ImmutableListBase source;
    public final int offset;
    public final int size;

    /**
     * i is the inclusive start and i2 the exclusive end, checked against the source size.
     */
    public PersistentListSubList(ImmutableListBase source, int i, int i2) {
        super(0);
        this.source = source;
        this.offset = i;
        IndexChecks.checkRange(i, i2, source.size());
        this.size = i2 - i;
    }

    @Override // base.AbstractReadOnlyList
    public final Object get(int i) {
        IndexChecks.checkIndex(i, this.size);
        return this.source.get(this.offset + i);
    }

    @Override // base.AbstractReadOnlyList
    public final int getSize() {
        return this.size;
    }

    /**
     * Bounds are shifted by this view's offset, so nested views read the source directly.
     * subList(1, 3) of a view at offset 5 covers source indices 6 and 7.
     */
    @Override // base.AbstractReadOnlyList, java.util.List
    public final List subList(int i, int i2) {
        IndexChecks.checkRange(i, i2, this.size);
        int i3 = this.offset;
        return new PersistentListSubList(this.source, i + i3, i3 + i2);
    }
}
