/*
 * Treats a tag as one-time when it is non-empty and starts with the one-time prefix.
 */
package com.eldatec.libs.ads;

import android.text.TextUtils;

public class AdUtils {

    public static boolean isOneTimeAdTag(String tag) {
        return !TextUtils.isEmpty(tag) && tag.startsWith("one_time_ad");
    }
}
