/*
 * Static getters for app version, device model, OS release and the default locale's language and
 * region codes. The version name is "" rather than null or an exception.
 */
package com.eldatec.libs.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * App and device values for requests.
 */
public final class DeviceInfoRetriever {
    private DeviceInfoRetriever() {}

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the manifest, so callers always get a string.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Empty when the default locale has no country, as with plain "en".
     */
    public static String getRegionCode() {
        return Locale.getDefault().getCountry();
    }
}
