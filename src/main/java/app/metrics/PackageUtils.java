/*
 * Static wrappers around platform calls added in API level 33 (PackageInfoFlags, typed
 * getParcelableExtra and OnBackInvokedDispatcher), so callers must reach them only on that level
 * or later.
 */
package app.metrics;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.back.BackInvokeListener;
import app.navigation.NavigationBackCallback;

import com.inmobi.media.Yb_2;

public abstract class PackageUtils {
    /**
     * Returns false for null as well as for objects that are not callbacks.
     */
    public static boolean isBackCallback(Object object) {
        return object instanceof OnBackInvokedCallback;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that
     * exception propagates to the caller.
     */
    public static PackageInfo getVendingPackageInfo(PackageManager pm, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo("com.android.vending", flags);
    }

    public static PackageManager.PackageInfoFlags vendingPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(134217728L);
    }

    public static PackageInfo getAndroidPackageInfo(PackageManager pm, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo("android", flags);
    }

    public static PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static Object getTelemetryControlInfo(Intent intent) {
        return intent.getParcelableExtra("lpTelemetryControlInfo", Yb_2.class);
    }

    /**
     * The result is discarded: a normal return means the package exists, and absence surfaces as
     * NameNotFoundException.
     */
    public static void checkPackageExists(PackageManager pm, String packageName, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        pm.getPackageInfo(packageName, flags);
    }

    /**
     * Priority 0 is OnBackInvokedDispatcher.PRIORITY_DEFAULT; the four register variants differ
     * only in the callback's static type.
     */
    public static void registerBackInvokeListener(OnBackInvokedDispatcher dispatcher, BackInvokeListener callback) {
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }

    public static void registerNavigationBackCallback(OnBackInvokedDispatcher dispatcher, NavigationBackCallback callback) {
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }

    public static void registerAdBackCallback(OnBackInvokedDispatcher dispatcher, com.facebook.ads.c_2 callback) {
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }
}
