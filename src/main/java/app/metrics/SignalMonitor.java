/*
 * Gathers connectivity and cellular signal readings and feeds them into the inherited runTask
 * pipeline. On API 31 and later, signal strength arrives through the shared
 * SignalStrengthCallback. Otherwise, or when registration throws, a MonitorRunnable of kind 1 runs
 * on a one-shot executor. Readings are wrapped in ActionTask objects. getSignalValue pulls single
 * values from a SignalStrength through reflection or text parsing. The static network helpers
 * classify the active network, with different answers when the network-state permission is
 * missing.
 */
package app.metrics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.support.v4.media.session.b_2;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import ads.dispatch.PermissionChecker;

import java.lang.reflect.InvocationTargetException;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SignalMonitor extends EventController {

    public static final int NONE = 0;

    public ConsentInfoUpdate scheduler;
    public boolean connected;
    public com.facebook.internal.d_2 helper;
    public String rawSignal;
    public String lastSignal;
    public String carrierName;
    public String simOperator;
    public String networkOperator;
    public boolean ready;
    public boolean active;
    public int signalLevel;
    public FlowType dispatcher;
    public String networkType;
    public String deviceModel;


    @Override
    public final void addListener(ResultCallback listener) {
        super.addListener(listener);
        runTask(new MonitorRunnable(this, 2));
    }


    /**
     * Each call creates a new single-thread executor, whether it goes to the telephony callback or
     * to the fallback runnable.
     */
    public synchronized void registerSignalListener() {
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                ((TelephonyManager) b_2.a.getSystemService(Context.TELEPHONY_SERVICE))
                        .registerTelephonyCallback(Executors.newSingleThreadExecutor(),
                                SignalStrengthCallback.getCallback(this)
                        );
                return;
            } catch (Throwable th) {
                th.toString();
            }
        }
        // shutdown lets the task already submitted finish and then ends the executor's thread, so
        // each fallback call uses a fresh thread.
        ExecutorService fallbackExecutor = Executors.newSingleThreadExecutor();
        fallbackExecutor.execute(new MonitorRunnable(this, 1));
        fallbackExecutor.shutdown();
    }


    public static void dispatchSignal(SignalMonitor monitor, SignalStrength signalStrength) {
        monitor.runTask(new ActionTask(2, monitor, signalStrength));
    }


    /**
     * Reads a signal value via the named getter, then from "fieldName=" in the string form,
     * then from the token at the given index. 99 and failures yield Integer.MAX_VALUE.
     */
    public static int getSignalValue(SignalStrength signalStrength, String methodName, String fieldName, int i) {
        // Integer.MAX_VALUE serves as the not-found marker between the stages, so a getter that
        // really returns MAX_VALUE also falls through to parsing.
        int i2 = Integer.MAX_VALUE;
        try {
            i2 = (Integer) signalStrength.getClass().getMethod(methodName, new Class[0])
                    .invoke(signalStrength, new Object[0]);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        if (i2 == Integer.MAX_VALUE) {
            String signalString = signalStrength.toString();
            // Example: with fieldName "level" and text "... level=-75 x=0", the scanner starts
            // right after "level=" and reads -75. A token that is not a whitespace-delimited
            // integer leaves the marker in place.
            int indexOf = signalString.indexOf(fieldName.concat("="));
            if (indexOf != -1) {
                Scanner scanner = new Scanner(signalString.substring(indexOf + fieldName.length() + 1));
                if (scanner.hasNextInt()) {
                    i2 = scanner.nextInt();
                    if (i2 == 99) {
                        i2 = Integer.MAX_VALUE;
                    }
                }
            }
        }
        if (i2 == Integer.MAX_VALUE) {
            // The text is split on single spaces, so repeated spaces create empty tokens that
            // shift indices. For example, i=2 on "a b 17" parses 17, and a non-numeric token is
            // ignored.
            String[] split = signalStrength.toString().split(" ");
            if (split.length > i) {
                try {
                    i2 = Integer.parseInt(split[i]);
                    if (i2 == 99) {
                        i2 = Integer.MAX_VALUE;
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return i2;
    }


    public static boolean hasNetworkAccess() {
        // Without the network-state permission this reports access. With it, a null manager, a
        // thrown lookup or type 1 all give false.
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) b_2.a.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                if (getNetworkTypeOf(connectivityManager) != 1) {
                    return true;
                }
            } catch (Throwable th) {
                th.toString();
            }
        }
        return false;
    }


    public static int getNetworkType() {
        // Unlike hasNetworkAccess, a missing permission, a null manager or a thrown lookup all
        // report 1 here.
        if (PermissionChecker.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) b_2.a.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    return getNetworkTypeOf(connectivityManager);
                } catch (Throwable th) {
                    th.toString();
                    return 1;
                }
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }


    /** Returns 1 for no network, 3 for Wi-Fi, 4 for cellular and 2 for any other transport. */
    public static int getNetworkTypeOf(ConnectivityManager manager) {
        // Both a null active network and null capabilities lead to 1.
        Network activeNetwork = manager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = manager
                    .getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                // Wi-Fi is tested before cellular, so a network reporting both transports returns
                // 3.
                if (networkCapabilities.hasTransport(1)) {
                    return 3;
                }
                if (networkCapabilities.hasTransport(0)) {
                    return 4;
                }
                return 2;
            }
        }
        return 1;
    }

}
