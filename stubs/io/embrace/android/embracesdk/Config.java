// Stand-in for the Embrace SDK's remote Config (not the real SDK): the session gating sets.
package io.embrace.android.embracesdk;

import io.embrace.android.embracesdk.config.AnrConfig;
import java.util.Set;

/**
 * Keeps both gating sets as given; getAnrConfig always returns the one AnrConfig built with no
 * arguments.
 */
public class Config {
    private final Set<String> sessionComponents;
    private final Set<String> fullSessionComponents;
    private final AnrConfig anrConfig = new AnrConfig();

    public Config(Set<String> sessionComponents, Set<String> fullSessionComponents) {
        this.sessionComponents = sessionComponents;
        this.fullSessionComponents = fullSessionComponents;
    }

    public Set<String> getSessionComponents() {
        return sessionComponents;
    }

    public Set<String> getFullSessionComponents() {
        return fullSessionComponents;
    }

    public AnrConfig getAnrConfig() {
        return anrConfig;
    }
}
