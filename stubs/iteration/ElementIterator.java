/* Stand-in for a renamed library internal (iteration.ElementIterator; not the real library): walks an ElementCollection by index. */
package iteration;

import elements.ElementCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator<Object> {
    private final ElementCollection elements;
    private int index;

    public ElementIterator(ElementCollection elements) {
        this.elements = elements;
    }

    @Override
    public boolean hasNext() {
        return index < elements.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return elements.get(index++);
    }
}
