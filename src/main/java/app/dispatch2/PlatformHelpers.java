/*
 * Static one-line wrappers around newer Android APIs, each passing its arguments to the platform
 * call with some parameters fixed.
 */
package app.dispatch2;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.Window;
import android.view.WindowInsets;

import java.util.List;

public abstract class PlatformHelpers {

    public static Insets getSystemGestureInsets(WindowInsets windowInsets) {
        return windowInsets.getInsets(WindowInsets.Type.systemGestures());
    }

    public static List getProcessExitReasons(ActivityManager activityManager, String packageName) {
        // Pid 0 asks for all processes, and a limit of 1 keeps only the most recent exit record.
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 1);
    }

    public static List getProcessExitReasonsLimited(ActivityManager activityManager, String packageName, int maxNum) {
        // This is the same query with a limit chosen by the caller.
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, maxNum);
    }

    public static void setEdgeToEdge(Window window) {
        // Passing false lets window content draw behind the system bars, so the app must apply
        // insets itself.
        window.setDecorFitsSystemWindows(false);
    }

    public static int getSdkExtensionVersion() {
        // Asks for the SDK extension version of API level 34.
        return SdkExtensions.getExtensionVersion(34);
    }
}
