package torsavik;

import java.util.List;

public abstract class TorsaVikDefaults {

    public static final List stackClassNames;
    /**
     * A single shared instance. Every TorsaVikManager stores this same object, so a change is
     * seen by all of them.
     */
    public static final AdIdSwapFlag swapFlag;

    static {
        new ThreadLocal();
        swapFlag = new AdIdSwapFlag();
        stackClassNames = java.util.Arrays.asList(new String[]{"java.lang.Thread", "dalvik.system.VMStack", "com.beltatia.torsavik.AdIdSwapper", "com.google.android.gms.ads.identifier.AdvertisingIdClient"});
    }
}
