package permissions;

import android.content.Context;
import android.os.Process;

/**
 * Permission check of this process: PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED.
 */
public final class Permissions {
    private Permissions() {}

    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
