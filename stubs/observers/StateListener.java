/* Stand-in for the state holder class R8 merged into MultiplexHandler kind 10 (its listener) (not the real library). */
package observers;

public class StateListener {
    private final Object owner;

    public StateListener(Object owner) {
        this.owner = owner;
    }
}
