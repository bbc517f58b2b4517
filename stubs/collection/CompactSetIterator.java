/* Stand-in for a renamed androidx.collection class (collection.CompactSetIterator, ArraySet's iterator; AAR, not the real library). */
package collection;

import java.util.Iterator;

public final class CompactSetIterator implements Iterator<Object> {
    private final Iterator<?> delegate;

    public CompactSetIterator(Iterable<?> set) {
        this.delegate = set.iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.next();
    }
}
