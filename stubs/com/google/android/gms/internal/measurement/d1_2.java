/* Stand-in for an R8-renamed internal of Google Play services measurement (com.google.android.gms.internal.measurement.d1_2, a measurement event; not the real SDK). */
package com.google.android.gms.internal.measurement;

public class d1_2 {
    private final long timestampMillis;
    private final byte[] payload;

    public d1_2(long timestampMillis, byte[] payload) {
        this.timestampMillis = timestampMillis;
        this.payload = payload;
    }

    /** The event's time in epoch milliseconds. */
    public long y() {
        return timestampMillis;
    }

    /** The event's serialized size in bytes. */
    public int a(Object unused) {
        return payload.length;
    }
}
