/* Stand-in for androidx.core.app.NotificationManagerCompat (androidx core AAR, not the real
   library): posts through the system NotificationManager. */
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Wraps the system NotificationManager: notify posts under a null tag, and cancelAll clears every
 * notification this app has posted.
 */
public class NotificationManagerCompat {
    private final NotificationManager manager;

    private NotificationManagerCompat(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public void notify(int id, Notification notification) {
        manager.notify(null, id, notification);
    }

    public void cancelAll() {
        manager.cancelAll();
    }
}
