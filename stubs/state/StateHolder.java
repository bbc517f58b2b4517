/* Stand-in for the state holder class R8 merged into MultiplexHandler kind 10 (not the real library). */
package state;

public class StateHolder {
    public final StateRecord state = new StateRecord();
}
