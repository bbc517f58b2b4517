/*
 * Both overloads always return non-null results, and the map version fills a new HashMap rather
 * than changing its input.
 */
package com.eldatec.libs.jni.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversions of values that arrive from native code: UTF-8 bytes become Strings, null becomes "".
 */
public final class JNIUtils {
    private JNIUtils() {
    }

    public static String safeConvert(byte[] bytes) {
        if (bytes == null)
            return "";
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static Map<String, String> safeConvert(Map<String, ?> map) {
        Map<String, String> converted = new HashMap<>();
        // A null map gives an empty map, not null.
        if (map == null)
            return converted;
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Byte arrays are decoded as text, because toString on an array gives its identity
            // string, not its contents; other values use toString, and null becomes "".
            if (value instanceof byte[])
                converted.put(entry.getKey(), safeConvert((byte[]) value));
            else
                converted.put(entry.getKey(), value == null ? "" : value.toString());
        }
        return converted;
    }
}
