/* Stand-in for the state holder class R8 merged into MultiplexHandler kind 10 (its current record) (not the real library). */
package state;

import model.StateValue;

public class StateRecord {
    public long timestamp;
    public StateValue value;
}
