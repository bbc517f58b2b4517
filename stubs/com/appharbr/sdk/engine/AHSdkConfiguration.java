/* Stand-in for the AppHarbr SDK's AHSdkConfiguration (not the real SDK): the API key, debug mode
   with its blocked domains, and ad muting, as the builder is given them. The stand-in uses the key
   and the debug flag; it reads no creative and plays no sound, so domains and muting change
   nothing. */
package com.appharbr.sdk.engine;

import java.util.List;

public final class AHSdkConfiguration {
    final String apiKey;
    final boolean debug;
    final List<String> blockDomains;
    final boolean muteAd;

    private AHSdkConfiguration(Builder builder) {
        apiKey = builder.apiKey;
        debug = builder.debug;
        blockDomains = builder.blockDomains;
        muteAd = builder.muteAd;
    }

    public static final class Builder {
        private final String apiKey;
        private boolean debug;
        private List<String> blockDomains = List.of();
        private boolean muteAd;

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withDebug(boolean debug, List<String> blockDomains) {
            this.debug = debug;
            this.blockDomains = blockDomains;
            return this;
        }

        public Builder withMuteAd(boolean muteAd) {
            this.muteAd = muteAd;
            return this;
        }

        public AHSdkConfiguration build() {
            return new AHSdkConfiguration(this);
        }
    }
}
