/*
 * Wraps a native ad and its ad info as a Runnable that, when run, passes both to one of two static
 * LevelPlayNativeAd hooks chosen by the action code.
 */
package ads.nativead;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class NativeAdTask implements Runnable {
    public final int action;
    public final LevelPlayNativeAd nativeAd;
    public final AdInfo adInfo;

    public NativeAdTask(LevelPlayNativeAd nativeAd, AdInfo adInfo, int action) {
        this.action = action;
        this.nativeAd = nativeAd;
        this.adInfo = adInfo;
    }

    @Override
    public final void run() {
        // Only action 0 selects d; any other value, negative ones included, selects f.
        switch (action) {
            case 0:
                LevelPlayNativeAd.d(nativeAd, adInfo);
                return;
            default:
                LevelPlayNativeAd.f(nativeAd, adInfo);
                return;
        }
    }
}
