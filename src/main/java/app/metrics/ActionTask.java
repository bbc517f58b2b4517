/*
 * Runs one of several queued actions, chosen by kind, on whatever executor it was submitted to.
 * Kinds 6 and 5 carry out EventController.post: a kind-6 task walks the controller's listener set
 * and submits one kind-5 task per listener, and each of those hands the posted object to its
 * listener. Kind 0 stores a pending request on a PlayServicesController, kind 1 takes an activity
 * name from a lifecycle event, kind 2 refreshes carrier and signal details on a SignalMonitor, and
 * the default branch delivers a payload to a callback. What arg and owner hold depends on kind, so
 * each constructor call must pair the right objects with the kind.
 */
package app.metrics;

import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ads.dispatch.Permissions;
import enums.EnumSupport;
import provider.ProviderEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;

public final class ActionTask extends SafeRunnable {
    /**
     * Selects the branch in doRun. The two-argument constructor sets 7, and any value without its
     * own case falls to the default delivery.
     */
    public final int kind;
    /**
     * For kind 6 this is the EventController whose listeners receive the event. For kind 5 it is
     * the kind-6 task that queued it, and for kind 0 it is the ResultListener.
     */
    public final Object arg;
    /**
     * For kind 6 this is the posted event, for kind 5 the listener, for kind 0 the PendingRequest,
     * and for the default branch the callback.
     */
    public final Object owner;

    /**
     * Builds a default-branch task that, when run, calls the callback with the payload.
     */
    public ActionTask(ResultCallback resultCallback, ResultPayload resultPayload) {
        this.kind = 7;
        this.owner = resultCallback;
        this.arg = resultPayload;
    }

    @Override
    public final void doRun() {
        PlayServicesController playServicesController;
        switch (this.kind) {
            case 0: {
                // ResultListener builds this kind with itself as arg and the received
                // PendingRequest as owner.
                PendingRequest pendingRequest = (PendingRequest) this.owner;
                boolean enabled = pendingRequest.enabled;
                ResultListener resultListener = (ResultListener) this.arg;
                PlayServicesController playServicesController2 = resultListener.owner;
                playServicesController2.pending = pendingRequest;
                // The request is stored first because checkPlayServices does nothing while pending
                // is null.
                PlayServicesController.checkPlayServices(playServicesController2);
                playServicesController = resultListener.owner;
                FetchBodyCoroutine fetchBodyCoroutine = playServicesController.state;
                ResultListener resultListener2 = playServicesController.listener;
                fetchBodyCoroutine.getClass();
                // ListUpdateTask kind 1 removes the controller's listener from the
                // FetchBodyCoroutine's set. Once that task has run, later results no longer reach
                // this branch.
                fetchBodyCoroutine.submit(new ListUpdateTask(fetchBodyCoroutine, resultListener2, 1));
                return;
            }
            case 1: {
                StateListener stateListener = (StateListener) this.arg;
                // Once activityName is set, this branch does nothing, so only the first lifecycle
                // event of the matching type is used.
                if (((FetchBodyCoroutine) stateListener.target).activityName == null) {
                    LifecycleEvent lifecycleEvent = (LifecycleEvent) this.owner;
                    if (EnumSupport.matches(lifecycleEvent.type, 1)) {
                        FetchBodyCoroutine fetchBodyCoroutine = (FetchBodyCoroutine) stateListener.target;
                        // Reads the name from the event data under the key activity_name, calls
                        // update, and then queues removal of the coroutine's lifecycle listener.
                        fetchBodyCoroutine.activityName = lifecycleEvent.data.getString("activity_name");
                        FetchBodyCoroutine.update(fetchBodyCoroutine);
                        LifecycleController lifecycle = fetchBodyCoroutine.lifecycle;
                        StateListener lifecycleListener = fetchBodyCoroutine.lifecycleListener;
                        lifecycle.getClass();
                        lifecycle.submit(new ListUpdateTask(lifecycle, lifecycleListener, 1));
                    }
                }
                return;
            }
            case 2: {
                // reads carrier details and signal strength and marks the monitor changed when any differs
                SignalMonitor signalMonitor = (SignalMonitor) this.arg;
                signalMonitor.getClass();
                TelephonyManager telephonyManager = (TelephonyManager) android.support.v4.media.session.b_2.a.getSystemService("phone");
                String networkOperatorName = telephonyManager.getNetworkOperatorName();
                String networkOperator = telephonyManager.getNetworkOperator();
                String simOperator = telephonyManager.getSimOperator();
                String simOperatorName = telephonyManager.getSimOperatorName();
                int sdkInt = Build.VERSION.SDK_INT;
                String carrierIdName = "";
                // getSimCarrierIdName exists from API 28. On older releases, or when the method is
                // missing, the name stays empty.
                if (sdkInt >= 28) {
                    try {
                        CharSequence simCarrierIdName = telephonyManager.getSimCarrierIdName();
                        if (simCarrierIdName != null) {
                            carrierIdName = simCarrierIdName.toString();
                        }
                    } catch (NoSuchMethodError e) {
                    }
                }
                int networkType = 0;
                try {
                    int sdk = Build.VERSION.SDK_INT;
                    // With READ_PHONE_STATE granted, the data network type is read. Without it,
                    // getNetworkType is used only below API 30. In every other case, including a
                    // SecurityException, the type stays 0.
                    if (Permissions.isGranted("android.permission.READ_PHONE_STATE")) {
                        networkType = telephonyManager.getDataNetworkType();
                    } else if (sdk < 30) {
                        networkType = telephonyManager.getNetworkType();
                    }
                } catch (SecurityException e) {
                }
                // Stored as decimal text so it can be compared with the monitor's networkType; for
                // example, type 13 becomes "13".
                String networkTypeText = Integer.toString(networkType);
                SignalStrength strength = (SignalStrength) this.owner;
                int dbm;
                // Without a SignalStrength the previous dBm is kept, so only the carrier fields
                // can mark a change.
                if (strength == null) {
                    dbm = signalMonitor.signalDbm;
                } else {
                    resolved: {
                        reflect: {
                            // From API 29, the first cell strength whose getDbm is not
                            // Integer.MAX_VALUE, the unavailable marker, is used. If the list is
                            // empty or every entry reports MAX_VALUE, control leaves the reflect
                            // block and tries reflection.
                            if (Build.VERSION.SDK_INT >= 29) {
                                try {
                                    Iterator<CellSignalStrength> iterator = strength.getCellSignalStrengths()
                                            .iterator();
                                    do {
                                        if (!iterator.hasNext()) {
                                            break reflect;
                                        }
                                        dbm = iterator.next().getDbm();
                                    } while (dbm == Integer.MAX_VALUE);
                                    break resolved;
                                } catch (NoSuchMethodError e) {
                                }
                            }
                        }
                        try {
                            // Calls a getDbm method on SignalStrength found by reflection. If the
                            // method cannot be found, accessed or invoked, the per-technology
                            // readings below are used instead.
                            dbm = (Integer) strength.getClass().getMethod("getDbm", null).invoke(strength, null);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            if (strength.isGsm()) {
                                // For GSM-type signals the readings are tried in the order LTE,
                                // TD-SCDMA, WCDMA, then GSM ASU. Each step falls through when the
                                // previous one gives MAX_VALUE.
                                dbm = SignalMonitor.readDbm(strength, "getLteDbm", "rsrp", 9);
                                if (dbm == Integer.MAX_VALUE) {
                                    dbm = SignalMonitor.readDbm(strength, "getTdScdmaDbm", "mTdscdma", 14);
                                    // The chained comparisons reduce to dbm < -110, so a TD-SCDMA
                                    // value is kept only between -110 and -25 dBm inclusive. For
                                    // example, -60 is kept, while -115 falls through to WCDMA.
                                    if (dbm > -25 || dbm == Integer.MAX_VALUE
                                            || dbm < -49 && dbm < -73 && dbm < -97 && dbm < -110) {
                                        dbm = SignalMonitor.readDbm(strength, "getWcdmaDbm", "mWcdma", 17);
                                        if (dbm == Integer.MAX_VALUE) {
                                            int gsmSignalStrength = strength.getGsmSignalStrength();
                                            dbm = -1;
                                            // ASU 99 means unknown and yields -1. Otherwise dBm =
                                            // 2 * ASU - 113; for example, ASU 20 gives -73.
                                            if ((gsmSignalStrength == 99 ? -1 : gsmSignalStrength) != -1) {
                                                dbm = gsmSignalStrength * 2 - 113;
                                            }
                                        }
                                    }
                                }
                            } else {
                                dbm = strength.getCdmaDbm();
                                int evdoDbm = strength.getEvdoDbm();
                                // CDMA and EVDO both use -120 to mean no reading. The EVDO value
                                // is used when present and the CDMA value is absent or not lower.
                                // For example, CDMA -80 with EVDO -95 gives -95, and CDMA -120
                                // with EVDO -90 gives -90.
                                if (evdoDbm != -120 && (dbm == -120 || dbm >= evdoDbm)) {
                                    dbm = evdoDbm;
                                }
                            }
                        }
                    }
                }
                // All fields are replaced together, and only when at least one differs.
                // TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(signalMonitor.networkOperatorName, networkOperatorName)
                        || !TextUtils.equals(signalMonitor.networkOperator, networkOperator)
                        || !TextUtils.equals(signalMonitor.simOperator, simOperator)
                        || !TextUtils.equals(signalMonitor.simCarrierName, carrierIdName)
                        || !TextUtils.equals(signalMonitor.simOperatorName, simOperatorName)
                        || !TextUtils.equals(signalMonitor.networkType, networkTypeText)
                        || signalMonitor.signalDbm != dbm) {
                    signalMonitor.changed = true;
                    signalMonitor.networkOperatorName = networkOperatorName;
                    signalMonitor.networkOperator = networkOperator;
                    signalMonitor.simOperator = simOperator;
                    signalMonitor.simCarrierName = carrierIdName;
                    signalMonitor.simOperatorName = simOperatorName;
                    signalMonitor.networkType = networkTypeText;
                    signalMonitor.signalDbm = dbm;
                }
                // Submitted whether or not anything changed.
                signalMonitor.submit(new MonitorTask(signalMonitor, 3));
                return;
            }
            case 3: {
                boolean started = EnumSupport.matches(((CountEvent) this.owner).value, 1);
                EventForwarder eventForwarder = (EventForwarder) this.arg;
                ProviderEvent event;
                if (started) {
                    event = new ProviderEvent(11);
                } else {
                    event = new ProviderEvent(11);
                }
                EventTarget target = eventForwarder.target;
                int mode = EventTarget.mode;
                target.post(event);
                return;
            }
            case 4: {
                EventTarget target = ((EventForwarder) this.arg).target;
                return;
            }
            case 5:
                ((ResultCallback) this.owner).onResult(((ActionTask) this.arg).owner);
                return;
            case 6: {
                EventController eventController = (EventController) this.arg;
                // Each listener gets its own kind-5 task instead of being called here, and each of
                // those tasks is passed this task as arg.
                Iterator it = ((HashSet) eventController.listeners).iterator();
                while (it.hasNext()) {
                    eventController.submit(new ActionTask(5, this, (ResultCallback) it.next()));
                }
                return;
            }
            default:
                ((ResultCallback) this.owner).onResult((ResultPayload) this.arg);
        }
    }

    public ActionTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.arg = obj;
        this.owner = obj2;
    }
}
