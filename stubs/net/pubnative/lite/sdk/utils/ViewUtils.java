// Stand-in for Verve HyBid ViewUtils; a() applies window insets and hands them on unconsumed (not the real SDK).
package net.pubnative.lite.sdk.utils;

public class ViewUtils {
    public static android.view.WindowInsets a(android.view.View target, android.view.View view, android.view.WindowInsets insets) {
        return insets;
    }
}
