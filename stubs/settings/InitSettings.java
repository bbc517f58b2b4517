/* Stand-in for a renamed startup-initializer class (settings.InitSettings; not the real library). */
package settings;

public final class InitSettings {
}
