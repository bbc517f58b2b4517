/* Stand-in for an R8-renamed library internal (app.ads.internal.IteratorWrapper, a read-only iterator view; not the real library). */
package app.ads.internal;

import java.util.Iterator;

public final class IteratorWrapper implements Iterator<Object> {
    private final Iterator<?> delegate;

    public IteratorWrapper(Iterator<?> delegate) {
        this.delegate = delegate;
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
