/* Stand-in for an R8-renamed internal of Google Play services measurement (com.google.android.gms.internal.measurement.S1_2, a typed flag; not the real SDK). */
package com.google.android.gms.internal.measurement;

public class S1_2 {
    public final Object source;
    public final String name;
    public final Object defaultValue;
    /** 0 boolean, 1 long, 2 string. */
    public final int type;

    public S1_2(Object source, String name, Object defaultValue, int type) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
    }
}
