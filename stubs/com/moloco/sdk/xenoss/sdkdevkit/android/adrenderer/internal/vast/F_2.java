// Stand-in for an R8-renamed class of the Moloco SDK internals (not the real SDK): b() returns Unit and does nothing.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast;

public class F_2 {
    public static Object b(android.content.Context context) {
        return kotlin.Unit.INSTANCE;
    }
}
