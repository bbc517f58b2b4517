/*
 * Holds one connection created by the operator for a route, plus its expiry time in epoch
 * milliseconds.
 */
package app.adapter;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteTracker;
import org.apache.http.util.Args;

import java.util.concurrent.TimeUnit;

public final class PoolEntry {

    public final ClientConnectionOperator operator;
    public final OperatedClientConnection conn;
    public volatile HttpRoute route;
    public volatile Object state;
    public long validUntil;
    public final long deadline;
    public volatile RouteTracker tracker;

    public PoolEntry(
            final ClientConnectionOperator operator,
            final HttpRoute route,
            final long timeToLive,
            final TimeUnit tunit) {
        super();
        Args.notNull(operator, "Connection operator");
        this.operator = operator;
        this.conn = operator.createConnection();
        this.route = route;
        this.tracker = null;
        
        Args.notNull(route, "HTTP route");
        final long now = System.currentTimeMillis();
        // A positive timeToLive gives an absolute deadline, so 30 seconds becomes now + 30000 ms;
        // zero or a negative value means the entry never expires, using Long.MAX_VALUE.
        if (timeToLive > 0) {
            deadline = tunit.toMillis(timeToLive) + now;
        } else {
            deadline = Long.MAX_VALUE;
        }
        // validUntil starts at the hard deadline and, being non-final, can later be set
        // separately.
        this.validUntil = this.deadline;
    }

}
