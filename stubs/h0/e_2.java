/* Stand-in for the Compose runtime's R8-renamed ComposableLambda (h0.e_2; not the real library): the content it runs, with the composer call form. */
package h0;

public interface e_2 {
    void invoke();

    default void invoke(Object composer, int changed) {
        invoke();
    }
}
