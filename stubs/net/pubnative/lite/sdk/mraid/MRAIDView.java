// Stand-in for Verve HyBid MRAIDView; its static methods run R8-merged lambda bodies (not the real SDK).
package net.pubnative.lite.sdk.mraid;

public class MRAIDView {
    public static Object i(MRAIDView view, int value) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object l(MRAIDView view, boolean flag, String value) {
        return kotlin.Unit.INSTANCE;
    }
}
