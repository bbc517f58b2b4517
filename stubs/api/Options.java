/* Stand-in for a renamed Google Play services base class (api.Options, the Api Options type; not the real SDK). */
package api;

public interface Options {
}
