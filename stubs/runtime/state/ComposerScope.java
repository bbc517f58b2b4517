/* Stand-in for a renamed Compose runtime internal (runtime.state.ComposerScope, a scope over one
   composer value; not the real library). */
package runtime.state;

public class ComposerScope {
    public final Object value;

    public ComposerScope(Object value) {
        this.value = value;
    }
}
