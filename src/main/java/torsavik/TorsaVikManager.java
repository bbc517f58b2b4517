package torsavik;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import logging.PlayLogger;
import persistence.SignalStorage;
import request.SignalsRequest;
import service.RemoteTask;
import service.ServiceConnector;
import service.SignatureVerifier;
import signals.SignalsClient;
import signals.SignalsException;
import signals.SignalsResult;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collection;
import java.util.List;

/**
 * Requests age signals from Play Store after clearing all cached results. Success and failure are
 * reported through the callbacks passed in.
 */
public final class TorsaVikManager {
    public final GeoLocator playServicesHelper;
    public final SignalStorage storage;
    public final AdIdSwapFlag swapFlag;
    public final Object lock = new Object();
    public final String logTag = "TorsaVikManager";
    public final int adultAge = 18;
    public final int teenAge = 13;
    public FlowType status = FlowType.PENDING;
    public Integer cachedAge = null;
    public Integer cachedCode = null;
    public ChainShow pendingRequest = null;

    public TorsaVikManager(String appContext, Environment baseDir) {
        this.playServicesHelper = new GeoLocator();
        SignalStorage signalStorage = new SignalStorage(appContext, baseDir);
        this.storage = signalStorage;
        this.swapFlag = TorsaVikDefaults.swapFlag;
    }

    /**
     * Returns true only when an entry's name equals the country code and its version is either
     * empty or equal to the region code. An empty list never matches. Example: an entry with name
     * A and version B matches only a response with country A and region B.
     */
    public static final boolean matchesAllowlist(TorsaVikManager torsaVikManager, GeoLocationResponse geoLocationResponse, List list) {
        torsaVikManager.getClass();
        if (list.isEmpty()) {
            return false;
        }
        Iterable iterable = (Iterable) list;
        if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
            return false;
        }
        for (VersionedName versionedName : (Iterable<VersionedName>) iterable) {
            boolean zEquals = false;
            if (versionedName.getName().equals(geoLocationResponse.getCountryCode())) {
                // An entry without a version matches on the country code alone
                String str = versionedName.getVersion();
                if (str == null || str.length() == 0) {
                    zEquals = true;
                } else {
                    String str2 = geoLocationResponse.getRegionCode();
                    // A null region code never matches an entry that has a version.
                    if (str2 != null) {
                        zEquals = str.equals(str2);
                    }
                }
            }
            if (zEquals) {
                return true;
            }
        }
        return false;
    }

    public final void requestAgeSignals(Context appContext, Function1<? super SignalsResult, Unit> onResult, Function1<? super SignalsException, Unit> onError) {
        // Cached results are cleared before any work starts, so reads during the request see
        // PENDING and nulls.
        this.status = FlowType.PENDING;
        this.cachedAge = null;
        this.cachedCode = null;
        this.pendingRequest = null;
        // Both background jobs run on the IO dispatcher alongside the Play request. Neither waits
        // for the request, and their completion order is not fixed.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, BackgroundLoadJobKt.BackgroundLoadJob(this, null));
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, BackgroundCheckJobKt.BackgroundCheckJob(this, null));
        this.lock.getClass();
        SignalsClient appUpdateManager = new SignalsClient(appContext);
        SignalsRequest signalsRequest = new SignalsRequest();
        ServiceConnector connector = appUpdateManager.connector;
        Task task;
        if (connector != null) {
            PlayLogger verifierLogger = SignatureVerifier.logger;
            // Play Store version code, 0 when it is missing, disabled or not trusted
            int versionCode;
            try {
                // Flag 64 is GET_SIGNATURES, which fills in signatures for the trust check.
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo("com.android.vending", 64);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null && applicationInfo.enabled && SignatureVerifier.isTrusted(packageInfo.signatures)) {
                    versionCode = packageInfo.versionCode;
                } else {
                    versionCode = 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                versionCode = 0;
            }
            // If Play Store is below version code 82380000, missing, disabled or untrusted, the
            // task fails with code -6 and the service is never contacted.
            if (versionCode < 82380000) {
                Object[] args = {-6};
                PlayLogger logger = SignalsClient.logger;
                logger.getClass();
                if (Log.isLoggable("PlayCore", 6)) {
                    Log.e("PlayCore", PlayLogger.format(logger.tag, "onError(%d)", args));
                }
                task = Tasks.forException(new SignalsException(-6));
            } else {
                TaskCompletionSource source = new TaskCompletionSource<>();
                RemoteTask requestTask = new RemoteTask(appUpdateManager, source, source, signalsRequest);
                RemoteTask connectTask = new RemoteTask(connector, source, source, requestTask);
                // The connect task wraps the request task. Both share one TaskCompletionSource,
                // and its task is what the listeners below attach to.
                connector.getHandler().post(connectTask);
                task = source.getTask();
            }
        } else {
            Object[] args = {-2};
            PlayLogger logger = SignalsClient.logger;
            logger.getClass();
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", PlayLogger.format(logger.tag, "onError(%d)", args));
            }
            task = Tasks.forException(new SignalsException(-2));
        }
        // Listeners added without an executor run on the main thread.
        task.addOnSuccessListener(result -> {
            SignalsResult signals = (SignalsResult) result;
            this.pendingRequest = ChainShow.of(signals.getUserStatus());
            this.cachedAge = signals.getAgeLower();
            this.status = FlowType.RESOLVED;
            onResult.invoke(signals);
        }).addOnFailureListener(e -> {
            SignalsException error = e instanceof SignalsException ? (SignalsException) e : new SignalsException(-100);
            this.pendingRequest = ChainShow.UNKNOWN;
            this.cachedCode = error.getCode();
            this.status = FlowType.RESOLVED;
            onError.invoke(error);
        });
    }

    public final void onSignalResult(boolean z, SignalObserver observer) {
        // No-op.
    }
}
