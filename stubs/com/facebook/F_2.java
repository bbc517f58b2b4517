// Stand-in for the Facebook SDK's UserSettingsManager, R8-renamed to F_2 (not the real SDK): the
// user settings (auto-init f, codeless setup g), the "codeless setup being fetched" flag c, the
// cache write m(), and b() for advertiser-id collection (on as in the SDK).
package com.facebook;

import java.util.concurrent.atomic.AtomicBoolean;

public final class F_2 {
    public static final F_2 a = new F_2();
    public static final AtomicBoolean c = new AtomicBoolean(false);
    public static final E_2 f = new E_2(true);
    public static final E_2 g = new E_2(false);
    private static final AtomicBoolean ADVERTISER_ID_COLLECTION = new AtomicBoolean(true);

    public volatile E_2 lastWritten;

    private F_2() {
    }

    public static boolean b() {
        return ADVERTISER_ID_COLLECTION.get();
    }

    public void m(E_2 setting) {
        lastWritten = setting;
    }
}
