// Stand-in for the Embrace SDK's Session and its Builder (not the real SDK): the builder takes the
// native thread samples and symbols attached at session end; nothing in this build reads them back.
package io.embrace.android.embracesdk;

import java.util.List;
import java.util.Map;

public final class Session {
    public static final class Builder {
        public Builder withNativeSampleTicks(List<NativeThreadSample> ticks) {
            return this;
        }

        public Builder withNativeSymbols(Map<String, String> symbols) {
            return this;
        }
    }
}
