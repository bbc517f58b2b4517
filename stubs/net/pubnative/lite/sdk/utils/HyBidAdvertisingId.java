// Stand-in for Verve HyBid HyBidAdvertisingId; a() hands the advertising id to the listener (not the real SDK).
package net.pubnative.lite.sdk.utils;

public final class HyBidAdvertisingId {
    public interface Listener {
        void onHyBidAdvertisingIdFinish(String advertisingId, boolean limitTracking);
    }
    public static Object a(Listener listener, String advertisingId, boolean limitTracking) {
        if (listener != null) {
            listener.onHyBidAdvertisingIdFinish(advertisingId, limitTracking);
        }
        return kotlin.Unit.INSTANCE;
    }
}
