/* Stand-in for a renamed Google Play services base class (configoptions.ConfigOptions, a client's options; not the real SDK). */
package configoptions;

public class ConfigOptions {
}
