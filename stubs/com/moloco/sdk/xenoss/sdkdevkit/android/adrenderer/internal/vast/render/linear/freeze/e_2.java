/* Stand-in for an R8-renamed bag under a Moloco SDK name (…vast.render.linear.freeze.e_2; not the real SDK): here AppCompat's stored app-locales reader and a KClass to Java class step. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze;

import android.content.Context;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class e_2 {
    private static final String LOCALES_FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";

    private e_2() {
    }

    /** The locale tags AppCompat stored before API 33, or "" when none were stored. */
    public static String o(Context context) {
        File file = new File(context.getFilesDir(), LOCALES_FILE);
        if (!file.exists()) return "";
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static Class<?> i(KClass<?> key) {
        return JvmClassMappingKt.getJavaClass(key);
    }
}
