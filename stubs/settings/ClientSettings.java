/* Stand-in for a renamed Google Play services base class (settings.ClientSettings; not the real SDK). */
package settings;

public class ClientSettings {
}
