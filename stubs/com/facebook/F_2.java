// Stand-in for the Facebook SDK's UserSettingsManager, R8-renamed to F_2 (not the real SDK):
// b() tells whether advertiser-id collection is enabled (the SDK's default is on).
package com.facebook;

import java.util.concurrent.atomic.AtomicBoolean;

public final class F_2 {
    private static final AtomicBoolean ADVERTISER_ID_COLLECTION = new AtomicBoolean(true);

    private F_2() {
    }

    public static boolean b() {
        return ADVERTISER_ID_COLLECTION.get();
    }
}
