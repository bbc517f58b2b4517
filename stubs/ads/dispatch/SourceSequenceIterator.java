/* Stand-in for a renamed kotlinx/stdlib internal (ads.dispatch.SourceSequenceIterator; not the real library): iterates a SourceSequence. */
package ads.dispatch;

import java.util.Iterator;

public final class SourceSequenceIterator<T> implements Iterator<T> {
    private final Iterator<T> delegate;

    public SourceSequenceIterator(SourceSequence<T> sequence) {
        this.delegate = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public T next() {
        return delegate.next();
    }
}
