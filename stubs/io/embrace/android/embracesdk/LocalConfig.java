// Stand-in for the Embrace SDK's LocalConfig (not the real SDK): the session part of the local
// configuration.
package io.embrace.android.embracesdk;

import java.util.Set;

/**
 * Holds the session gating sets two levels deep, from LocalConfig through Configurations to
 * SessionConfig, keeping each reference as passed.
 */
public class LocalConfig {
    private final Configurations configurations;

    public LocalConfig(Configurations configurations) {
        this.configurations = configurations;
    }

    public Configurations getConfigurations() {
        return configurations;
    }

    public static class Configurations {
        private final SessionConfig sessionConfig;

        public Configurations(SessionConfig sessionConfig) {
            this.sessionConfig = sessionConfig;
        }

        public SessionConfig getSessionConfig() {
            return sessionConfig;
        }
    }

    public static class SessionConfig {
        private final Set<String> sessionComponents;
        private final Set<String> fullSessionEvents;

        public SessionConfig(Set<String> sessionComponents, Set<String> fullSessionEvents) {
            this.sessionComponents = sessionComponents;
            this.fullSessionEvents = fullSessionEvents;
        }

        public Set<String> getSessionComponents() {
            return sessionComponents;
        }

        public Set<String> getFullSessionEvents() {
            return fullSessionEvents;
        }
    }
}
