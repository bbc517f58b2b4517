// Stand-in for androidx.fragment's Fragment (not the real library): a plain object that prints
// like the real one.
package androidx.fragment.app;

public class Fragment {
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }
}
