// Stand-in for Verve HyBid ViewUtils (not the real SDK): a() hands the window insets back unchanged.
package net.pubnative.lite.sdk.utils;

public class ViewUtils {
    public static android.view.WindowInsets a(android.view.View target, android.view.View view, android.view.WindowInsets insets) {
        return insets;
    }
}
