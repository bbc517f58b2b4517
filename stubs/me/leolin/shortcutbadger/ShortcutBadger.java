/* Stand-in for ShortcutBadger's me.leolin.shortcutbadger.ShortcutBadger (AAR, not the real
   library): sends the generic launcher badge broadcast for the app's launcher activity. */
package me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class ShortcutBadger {
    private ShortcutBadger() {
    }

    public static void applyCountOrThrow(Context context, int badgeCount) throws ShortcutBadgeException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            throw new ShortcutBadgeException("Unable to find launch intent for package " + context.getPackageName());
        }
        // This stub always sends the generic badge broadcast, whereas the library first picks a
        // badger that matches the device's default launcher.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
