/* Stand-in for a renamed Compose foundation internal (app.belnolin.StateListCollector, the collector of
   collectIsPressed/Focused/HoveredAsState; not the real library): keeps the interactions still open and
   sets the state to whether any is. */
package app.belnolin;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import runtime.state.MutableValueHolder;

public final class StateListCollector implements FlowCollector<Object> {
    private final List<Object> open;
    private final MutableValueHolder state;
    /** 0 pressed, 1 focused, 2 hovered. */
    private final int kind;

    public StateListCollector(List<Object> open, MutableValueHolder state, int kind) {
        this.open = open;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        if (value instanceof EventSource.Ending) {
            open.remove(((EventSource.Ending) value).getStart());
        } else {
            open.add(value);
        }
        state.setValue(!open.isEmpty());
        return Unit.INSTANCE;
    }
}
