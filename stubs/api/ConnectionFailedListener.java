/* Stand-in for a renamed Google Play services base class (api.ConnectionFailedListener, the Api ConnectionFailedListener type; not the real SDK). */
package api;

public interface ConnectionFailedListener {
}
