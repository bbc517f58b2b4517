/* Stand-in for an obfuscated internal under this name (KClass to Java class) (not the real library). */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class e_2 {
    private e_2() {
    }

    public static Class<?> i(KClass<?> key) {
        return JvmClassMappingKt.getJavaClass(key);
    }
}
