/*
 * Turns ResultCallback results into ActionTask objects run on the target FlowErrorCode, with kind
 * choosing how the result is typed.
 */
package app.metrics;

public final class EventForwarder implements ResultCallback {

    public final int kind;
    public final FlowErrorCode target;

    public EventForwarder(FlowErrorCode target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onResult(Object obj) {
        // kind 0 expects a CountEvent and every other kind a ResultEvent; a mismatched object
        // throws ClassCastException before any task is run.
        switch (kind) {
            case 0:
                target.runTask(new ActionTask(3, this, (CountEvent) obj));
                return;
            default:
                target.runTask(new ActionTask(4, this, (ResultEvent) obj));
                return;
        }
    }

}
