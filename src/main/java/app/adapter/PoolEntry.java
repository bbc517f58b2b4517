package app.adapter;

import connection.ConnectionOperator;
import connection.OperatedConnection;
import routing.Route;
import routing.RouteProgress;

import java.util.concurrent.TimeUnit;

public final class PoolEntry {

    public final ConnectionOperator operator;
    public final OperatedConnection conn;
    public volatile Route route;
    public volatile Object state;
    public long validUntil;
    public final long deadline;
    public volatile RouteProgress tracker;

    public PoolEntry(
            final ConnectionOperator operator,
            final Route route,
            final long timeToLive,
            final TimeUnit tunit) {
        super();
        android.support.v4.media.session.b_2.D(operator, "Connection operator");
        this.operator = operator;
        this.conn = new OperatedConnection();
        this.route = route;
        this.tracker = null;
        
        android.support.v4.media.session.b_2.D(route, "HTTP route");
        final long now = System.currentTimeMillis();
        // A timeToLive of zero or less never expires. For example, 30 SECONDS at now = 1000 ms
        // gives a deadline of 31000 ms.
        if (timeToLive > 0) {
            deadline = tunit.toMillis(timeToLive) + now;
        } else {
            deadline = Long.MAX_VALUE;
        }
        // The entry starts valid for its whole lifetime.
        this.validUntil = this.deadline;
    }

}
