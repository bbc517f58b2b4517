/*
 * Action whose invoke returns a value picked by the index fixed at construction, with 26 numbered
 * cases and a default. Cases 0 to 18 return serializer results from the Otlp and Telemetry model
 * types, except 3 and 4, which return OtlpHttpTransport clients. Cases 19 and 20 return null, 21
 * returns WebViewInfo.computeInfo(), and 22 to 25 and the default return singleton INSTANCE
 * values. invoke does no caching itself: each call runs the chosen branch again.
 */
package app.telemetry2;

import runtime.state.PlainKeyed;

import adsmanager.core.telemetry.OtlpHistogramDataPoint;
import adsmanager.core.telemetry.OtlpHttpTransport;
import adsmanager.core.telemetry.OtlpLogRecord;
import adsmanager.core.telemetry.OtlpLogsRequest;
import adsmanager.core.telemetry.OtlpMetricsRequest;
import adsmanager.core.telemetry.OtlpNumberDataPoint;
import adsmanager.core.telemetry.OtlpResource;
import adsmanager.core.telemetry.OtlpResourceLogs;
import adsmanager.core.telemetry.OtlpResourceMetrics;
import adsmanager.core.telemetry.OtlpScopeLogs;
import adsmanager.core.telemetry.OtlpScopeMetrics;
import adsmanager.core.telemetry.OtlpSum;
import adsmanager.core.telemetry.TelemetryHistogram;
import adsmanager.core.telemetry.TelemetrySeriesKey;
import adsmanager.core.telemetry.TelemetrySnapshot;
import adsmanager.core.utils.WebViewInfo;

import app.function.Action;

/**
 * Supplies a lazily created value, chosen by index.
 */
public final class FactorySupplier implements Action {
    /**
     * Selects the branch; it is set once in the constructor.
     */
    public final int index;

    public FactorySupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // One instance always takes the same branch. For example, new FactorySupplier(17).invoke()
        // returns TelemetrySnapshot.countsSerializer().
        switch (this.index) {
            case 0:
                return OtlpHistogramDataPoint.attributesSerializer();
            case 1:
                return OtlpHistogramDataPoint.bucketCountsSerializer();
            case 2:
                return OtlpHistogramDataPoint.explicitBoundsSerializer();
            case 3:
                return OtlpHttpTransport.newDefaultClient();
            case 4:
                return OtlpHttpTransport.defaultClient();
            case 5:
                return OtlpLogRecord.childSerializers();
            case 6:
                return OtlpLogsRequest.childSerializers();
            case 7:
                return OtlpMetricsRequest.childSerializers();
            case 8:
                return OtlpNumberDataPoint.childSerializers();
            case 9:
                return OtlpResource.childSerializers();
            case 10:
                return OtlpResourceLogs.childSerializers();
            case 11:
                return OtlpResourceMetrics.childSerializers();
            case 12:
                return OtlpScopeLogs.childSerializers();
            case 13:
                return OtlpScopeMetrics.childSerializers();
            case 14:
                return OtlpSum.childSerializers();
            case 15:
                return TelemetryHistogram.childSerializers();
            case 16:
                return TelemetrySeriesKey.childSerializers();
            case 17:
                return TelemetrySnapshot.countsSerializer();
            case 18:
                return TelemetrySnapshot.histogramsSerializer();
            case 19:
                {
                    // Reading this static field makes the JVM initialize LocalsHolder if it has
                    // not been initialized yet; the case itself yields null.
                    PlainKeyed local = app.locals.LocalsHolder.keyed;
                    return null;
                }
            case 20:
                {
                    // Same pattern for LocalsRegistry: the static read forces its class
                    // initialization, and the case returns null.
                    PlainKeyed local = app.locals.LocalsRegistry.keyed;
                    return null;
                }
            case 21:
                return WebViewInfo.computeInfo();
            case 22:
                return app.defaults.SleepDefault.INSTANCE;
            case 23:
                return app.defaults.RandomDefault.INSTANCE;
            case 24:
                return app.defaults.InstantDefault.INSTANCE;
            case 25:
                return app.defaults.TlsDefault.INSTANCE;
            // Any index outside 0 to 25, including negatives, lands here. For example, 26 or -1
            // gives BaseDefault.INSTANCE.
            default:
                return app.defaults.BaseDefault.INSTANCE;
        }
    }
}
