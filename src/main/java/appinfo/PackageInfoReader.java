/*
 * Reads the running package's version name and code from PackageManager, with a separate lookup on
 * each call. When the package is not found, info() gives null, which versionName turns into "" (as
 * it does a null name) and versionCode turns into 0.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the running install; empty and 0 when the package can't be read.
 */
public final class PackageInfoReader {
    private PackageInfoReader() {}

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String versionName(Context context) {
        PackageInfo info = info(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static long versionCode(Context context) {
        PackageInfo info = info(context);
        return info != null ? info.getLongVersionCode() : 0;
    }
}
