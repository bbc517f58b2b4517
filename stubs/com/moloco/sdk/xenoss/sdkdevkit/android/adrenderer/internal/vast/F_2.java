// Stand-in for an R8-renamed class of the Moloco SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast;

public class F_2 {
    public static Object b(android.content.Context context) {
        return kotlin.Unit.INSTANCE;
    }
}
