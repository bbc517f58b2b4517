/* Stand-in for a renamed Google Play services base class (common.ServiceOptions, a client's options; not the real SDK). */
package common;

public class ServiceOptions {
}
