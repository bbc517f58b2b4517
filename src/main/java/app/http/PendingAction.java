package app.http;

import java.io.IOException;

/**
 * Deferred call on a handler: kind 0 wraps a success handler, any other kind a failure handler.
 */
public final class PendingAction {
    public final int kind;
    public final Object target;

    public PendingAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final boolean execute() {
        switch (this.kind) {
            case 0:
                ((org.apache.http.conn.ClientConnectionRequest) target).abortRequest();
                // Returns false only when onFailure throws IOException; any other exception
                // propagates. The target must match the kind, or the cast throws
                // ClassCastException.
                return true;
            default:
                try {
                    ((org.apache.http.conn.ConnectionReleaseTrigger) target).abortConnection();
                    return true;
                } catch (IOException unused) {
                    return false;
                }
        }
    }
}
