/* Stand-in for a renamed startup initializer (initializer.Initializer; not the real library): records that startup ran. */
package initializer;

import android.content.Context;
import settings.InitSettings;
import startup.InitOptions;

public final class Initializer {
    public static final InitSettings defaultSettings = new InitSettings();
    public static volatile boolean started;

    private Initializer() {
    }

    public static void start(Context context, InitOptions options, InitSettings settings, boolean force) {
        started = true;
    }
}
