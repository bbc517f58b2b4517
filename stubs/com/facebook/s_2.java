// Stand-in for the Facebook SDK's FacebookSdk internals, R8-renamed to s_2 (not the real SDK):
// q is the "SDK initialized" flag, b() the application id and a() the application context
// (null until the SDK is set up).
package com.facebook;

import android.content.Context;
import java.util.concurrent.atomic.AtomicBoolean;

public final class s_2 {
    public static final AtomicBoolean q = new AtomicBoolean(false);
    public static volatile Context applicationContext;

    private s_2() {
    }

    public static Context a() {
        return applicationContext;
    }

    public static String b() {
        return FacebookSdk.getApplicationId();
    }
}
