/*
 * Throttles signal-strength updates from the TelephonyCallback and hands accepted readings to a
 * SignalMonitor through dispatchSignal. One shared instance serves all registrations. The static
 * monitor points at the SignalMonitor passed to the latest getCallback call.
 */
package app.metrics;

import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyCallback.SignalStrengthsListener;

public final class SignalStrengthCallback extends TelephonyCallback implements SignalStrengthsListener {

    public static SignalStrengthCallback instance;

    public static SignalMonitor monitor;
    public long lastUpdateTime;

    public static TelephonyCallback getCallback(SignalMonitor monitor) {
        if (instance == null) {
            instance = new SignalStrengthCallback();
        }
        // Replaced on every call, so earlier monitors stop receiving readings.
        SignalStrengthCallback.monitor = monitor;
        return instance;
    }

    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        long now = System.currentTimeMillis();
        int none = SignalMonitor.NONE;
        // Forward at most one reading per hour
        if (now - lastUpdateTime > 3600 * 1000) {
            lastUpdateTime = now;
            if (monitor != null) {
                SignalMonitor.dispatchSignal(monitor, signalStrength);
            }
        }
    }
}
