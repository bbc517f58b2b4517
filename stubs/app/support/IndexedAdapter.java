/* Stand-in for a renamed Media3 R8 comparator (app.support.IndexedAdapter; not the real library): orders cue holders by priority. */
package app.support;

import java.util.Comparator;

public final class IndexedAdapter implements Comparator<Object> {
    public final int kind;

    public IndexedAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
    }
}
