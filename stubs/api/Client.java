/* Stand-in for a renamed Google Play services base class (api.Client, the Api Client type; not the real SDK). */
package api;

public interface Client {
}
