// Stand-in for the Embrace SDK's SessionGatingConfig (not the real SDK).
package io.embrace.android.embracesdk.config;

import java.util.Set;

public class SessionGatingConfig {
    private final Set<String> components;
    private final Set<String> fullSessionEvents;

    public SessionGatingConfig(Set<String> components, Set<String> fullSessionEvents) {
        this.components = components;
        this.fullSessionEvents = fullSessionEvents;
    }

    public Set<String> getComponents() {
        return components;
    }
}
