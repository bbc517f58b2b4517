// Stand-in for the Embrace SDK's Session and its Builder (not the real SDK): the native thread
// samples and symbols attached at session end.
package io.embrace.android.embracesdk;

import java.util.List;
import java.util.Map;

public final class Session {
    public final List<NativeThreadSample> nativeSampleTicks;
    public final Map<String, String> nativeSymbols;

    Session(Builder builder) {
        this.nativeSampleTicks = builder.nativeSampleTicks;
        this.nativeSymbols = builder.nativeSymbols;
    }

    public static final class Builder {
        List<NativeThreadSample> nativeSampleTicks;
        Map<String, String> nativeSymbols;

        public Builder withNativeSampleTicks(List<NativeThreadSample> ticks) {
            this.nativeSampleTicks = ticks;
            return this;
        }

        public Builder withNativeSymbols(Map<String, String> symbols) {
            this.nativeSymbols = symbols;
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }
}
