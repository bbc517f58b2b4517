// Stand-in for an R8-renamed service of the Moloco SDK internals over a Context; a() reads its current values (c: the context's package name) (not the real SDK).
package com.moloco.sdk.internal.services;

public final class x_2 {
    public final android.content.Context context;
    public x_2(android.content.Context context) {
        this.context = context;
    }
    public Values a() {
        return new Values(context.getPackageName());
    }
    public static final class Values {
        public final Object c;

        public Values(Object c) {
            this.c = c;
        }
    }
}
