// Stand-in for an R8-merged helper class that holds Firebase Messaging's notification-delegate calls: c() makes Play services the delegate, f() clears it (not the real SDK).
package net.pubnative.lite.sdk.utils.svgparser.utils;

public final class a_2 {
    public static void c(android.app.NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }
    public static void f(android.app.NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
