/*
 * Acts as a no-argument factory: invoke returns the object for its kind and caches nothing, so
 * each call runs the selected branch again. Kinds 0 to 13 call static methods of helper types, and
 * 16 to 28 plus the default build handlers, maps, defaults and config serializers. Kind 15 is the
 * only branch with a visible side effect: it schedules a consent reset or logs a warning, then
 * returns UnitValue.INSTANCE.
 */
package app.dispatch2;

import adsmanager.core.WildlifeAdsManager;
import adsmanager.core.adqualitykit.monitors.MainThread;
import adsmanager.core.configuration.TalneTixConfig;
import adsmanager.core.configuration.AdSwapConfig;
import adsmanager.core.configuration.AdsConfigController;
import adsmanager.core.configuration.AppHarbrConfig;
import adsmanager.core.configuration.BackToBackConfig;

import android.os.Handler;
import android.os.Looper;

import com.inmobi.media.l5_2;
import com.inmobi.media.mk;
import com.inmobi.media.pi;
import com.inmobi.media.y7_2;
import com.inmobi.media.yb_2;
import com.inmobi.media.yc_2;
import com.inmobi.media.yk;
import com.inmobi.media.zd_2;

import common.KeyValuePair;
import common.UnitValue;

import consent.ConsentFlow;
import consent.ConsentLogger;
import consent.ConsentMainThread;
import consent.LogLevel2;
import consent.LogTag;
import consent.ResetConsentTask;

import logging.NamedLoggers;

import java.util.LinkedHashMap;

/** Supplies one of many lazily created values, selected by {@link #kind}. */
public final class SdkSupplier implements functions.Action {

    /**
     * This value is fixed per instance; 0 to 28 select explicit branches and every other value
     * selects the default.
     */
    public final int kind;

    public SdkSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.Action
    public final Object invoke() {
        ConsentFlow consentFlow;
        switch (this.kind) {
            case 0:
                return l5_2.b();
            case 1:
                return mk.a();
            case 2:
                return pi.c();
            case 3:
                return y7_2.f();
            case 4:
                return y7_2.a();
            case 5:
                return y7_2.c();
            case 6:
                return y7_2.d();
            case 7:
                return y7_2.e();
            case 8:
                return yb_2.a();
            case 9:
                return yc_2.a();
            case 10:
                return yk.c();
            case 11:
                return yk.d();
            case 12:
                return zd_2.d();
            case 13:
                return zd_2.b();
            case 14:
                // Looks up a logger by this fixed name on every call.
                return NamedLoggers.forName("io.ktor.client.plugins.SaveBody");
            case 15:
                // A null field here is treated as the SDK not being initialized, as the warning
                // text says, and the null check chooses between resetting and warning.
                consentFlow = ConsentMainThread.analyticsSink;
                if (consentFlow != null) {
                    ResetConsentTask resetTask = new ResetConsentTask(consentFlow, 0);
                    // The reset task is handed to the flow's scheduler rather than run inline
                    // here.
                    consentFlow.scheduler.execute(resetTask);
                } else {
                    ConsentLogger level = ConsentLogger.INSTANCE;
                    // With no flow the reset is dropped, not queued, and only a warning with no
                    // key-value pairs is logged.
                    ConsentLogger.log(LogLevel2.WARNING, LogTag.Init, "reset ignored, sdk is not initialized", new KeyValuePair[0]);
                }
                // Both paths return the unit value, so the caller cannot tell from the result
                // whether a reset was scheduled.
                return UnitValue.INSTANCE;
            case 16:
                // Each call creates a new Handler bound to the main looper, so work posted to it
                // runs on the main thread.
                return new Handler(Looper.getMainLooper());
            case 17:
                // Returns a new, empty, insertion-ordered map on every call.
                return new LinkedHashMap();
            case 18:
                return WildlifeAdsManager.emptyResult();
            case 19:
                return WildlifeAdsManager.loadDebugUiLauncher();
            case 20:
                return MainThread.Android.createHandler();
            case 21:
                return TalneTixConfig.defaultListSerializer();
            case 22:
                return TalneTixConfig.stringListSerializer();
            case 23:
                return TalneTixConfig.stringMapSerializer();
            case 24:
                return AdSwapConfig.thresholdTypeSerializer();
            case 25:
                return AdSwapConfig.blockedAdNetworkNamesSerializer();
            case 26:
                return AdsConfigController.createDefault();
            case 27:
                return AppHarbrConfig.stringListSerializerFallback();
            case 28:
                return AppHarbrConfig.stringListSerializer();
            // Covers kind 29 and every value outside 0 to 28, negatives included.
            default:
                return BackToBackConfig.thresholdTypeSerializer();
        }
    }
}
