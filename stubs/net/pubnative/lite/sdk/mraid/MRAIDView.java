// Stand-in for Verve HyBid MRAIDView (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package net.pubnative.lite.sdk.mraid;

public class MRAIDView {
    public static Object i(MRAIDView view, int value) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object l(MRAIDView view, boolean flag, String value) {
        return kotlin.Unit.INSTANCE;
    }
}
