/* Stand-in for a renamed Google Play services base class (api.ConnectionCallbacks, the Api ConnectionCallbacks type; not the real SDK). */
package api;

public interface ConnectionCallbacks {
}
