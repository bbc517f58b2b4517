/* Stand-in for androidx.compose.runtime.Composition (Compose runtime, not the real library). */
package androidx.compose.runtime;

public interface Composition {
    void dispose();
}
