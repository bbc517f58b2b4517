// Stand-in for the Facebook SDK's FacebookSdk internals, R8-renamed to s_2 (not the real SDK):
// q is the "SDK initialized" flag.
package com.facebook;

import java.util.concurrent.atomic.AtomicBoolean;

public final class s_2 {
    public static final AtomicBoolean q = new AtomicBoolean(false);

    private s_2() {
    }
}
