// Stand-in for the Embrace SDK's Clock (not the real SDK): the current wall-clock time.
package io.embrace.android.embracesdk;

public interface Clock {
    long now();
}
