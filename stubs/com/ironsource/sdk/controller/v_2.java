// Stand-in for an R8-renamed class of the ironSource SDK internals (not the real SDK): s_2.c() returns Unit and does nothing.
package com.ironsource.sdk.controller;

public final class v_2 {
    public static final class s_2 {
        public static Object c(s_2 target, boolean flag, String value) {
            return kotlin.Unit.INSTANCE;
        }
    }
}
