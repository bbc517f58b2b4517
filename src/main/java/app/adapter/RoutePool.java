/*
 * Tracks pooled entries for one route. acquire prefers reusing an available entry with a matching
 * state, and otherwise may recycle the oldest idle entry when the route's limit is reached;
 * release returns an entry to the available list.
 */
package app.adapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.util.LangUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;

public final class RoutePool {

    public final HttpRoute route;
    public final ConnPerRoute connManager;
    public final LinkedList<PoolEntry> available;
    public final LinkedList<PoolEntry> leased;
    /**
     * Count of entries treated as created for this route; acquire derives the remaining capacity
     * from it, and release checks its bounds against it.
     */
    public int allocated = 0;
    public final Log log = LogFactory.getLog(RoutePool.class);
    
    public RoutePool(
            final HttpRoute route,
            final ConnPerRoute connManager) {
        this.route = route;
        this.connManager = connManager;
        
        connManager.getMaxForRoute(route);
        
        this.available = new LinkedList<PoolEntry>();
        this.leased = new LinkedList<PoolEntry>();
    }

    public final PoolEntry acquire(final Object state) {
        PoolEntry entry = null;
        if (!this.available.isEmpty()) {
            // Scans from the tail, so the most recently released entry is tried first; an entry
            // with null state matches any request.
            final ListIterator<PoolEntry> it = this.available.listIterator(
                    this.available.size());
            while (it.hasPrevious()) {
                final PoolEntry current = it.previous();
                if (current.state == null
                        || LangUtils.equals(state, current.state)) {
                    it.remove();
                    entry = current;
                    break;
                }
            }
        }
        if (entry != null) {
            return entry;
        }
        
        final int capacity = this.connManager.getMaxForRoute(
                this.route) - this.allocated;
        
        // With a limit of 2 and 2 allocated, capacity is 0; if no idle entry matched, the oldest
        // idle one is reset, closed and handed back as the same object. Otherwise null is
        // returned.
        if (capacity == 0 && !this.available.isEmpty()) {
            final PoolEntry entryToDelete = this.available.remove();
            entryToDelete.tracker = null;
            entryToDelete.state = null;
            final OperatedClientConnection conn = entryToDelete.conn;
            
            try {
                conn.close();
            } catch (IOException ex) {
                // a failure to close the old connection is ignored
            }
            
            entry = entryToDelete;
        } 
        
        return entry;
    }

    public final void release(final PoolEntry entry) {
        if (this.allocated < 1) {
            throw new IllegalStateException("No entry created for this pool. " + this.route);
        }
        // At least one allocated entry must be outside the available list; with 2 allocated and 2
        // available, a release throws.
        if (this.allocated <= this.available.size()) {
            throw new IllegalStateException("No entry allocated from this pool. " + this.route);
        }
        this.available.add(entry);
    }

}
