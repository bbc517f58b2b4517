/*
 * Runnable holding a boolean and two untyped objects, with kind choosing which of ten calls
 * receives them after casting. Three constructors take the same values in different orders, and
 * all of them set the same four fields. Kinds 0 to 8 forward to static methods, arranging the
 * arguments to match each signature. The default kind checks the calling uid, stores a preference
 * flag, adjusts the notification delegate, and completes the given TaskCompletionSource on every
 * exit.
 */
package app.dispatch2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

import com.applovin.impl.x2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.media.Lj;
import com.inmobi.media.Mj;
import com.inmobi.media.fk;
import com.ironsource.Aa_2;
import com.tiktok.appevents.TTAppEventLogger;
import com.unity3d.mediation.LevelPlayAdInfo;

import java.util.List;

import net.pubnative.lite.sdk.mraid.MRAIDView;
import net.pubnative.lite.sdk.utils.HyBidAdvertisingId;
import net.pubnative.lite.sdk.utils.svgparser.utils.a_2;

import prefs.PreferenceStore;

public final class MultiTaskRunnable implements Runnable {

    public final boolean booleanValue;
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * Takes the order boolean, first, second; kind is the last parameter in all three
     * constructors.
     */
    public MultiTaskRunnable(boolean booleanValue, Object first, Object second, int kind) {
        this.kind = kind;
        this.booleanValue = booleanValue;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 passes first as the Mj, second as the source, and the boolean last.
                fk source = (fk) this.second;
                boolean flag = this.booleanValue;
                Lj.a((Mj) this.first, source, flag);
                return;
            case 1:
                // Argument order differs per kind: kind 2 puts the boolean first, while kind 6
                // puts it last. A call site must place first and second in the slots its kind
                // casts them to.
                com.applovin.impl.i0_2.a((com.applovin.impl.i0_2) this.first, this.booleanValue, (Runnable) this.second);
                return;
            case 2:
                x2.r(this.booleanValue, (MaxAdRevenueListener) this.first, (MaxAd) this.second);
                return;
            case 3:
                x2.l(this.booleanValue, (MaxAdRequestListener) this.first, (String) this.second);
                return;
            case 4:
                Aa_2.q(this.booleanValue, (LevelPlayAdInfo) this.first, (Aa_2) this.second);
                return;
            case 5:
                com.ironsource.sdk.controller.v_2.s_2.c((com.ironsource.sdk.controller.v_2.s_2) this.first, this.booleanValue,
                        (String) this.second);
                return;
            case 6:
                TTAppEventLogger.k((TTAppEventLogger) this.first, (List) this.second, this.booleanValue);
                return;
            case 7:
                MRAIDView.l((MRAIDView) this.first, this.booleanValue, (String) this.second);
                return;
            case 8:
                HyBidAdvertisingId.a((HyBidAdvertisingId.Listener) this.first, (String) this.second, this.booleanValue);
                return;
            default:
                // For the default kind, first must be a Context and second a TaskCompletionSource;
                // otherwise the casts throw before the try block starts.
                Context context = (Context) this.first;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.second;
                boolean sameUid = false;
                try {
                    // Binder.getCallingUid returns the calling process's uid during a binder
                    // transaction and the process's own uid outside one, so a direct in-process
                    // call passes this check.
                    if (Binder.getCallingUid() == context.getApplicationInfo().uid) {
                        sameUid = true;
                    }
                    // On a mismatch it logs and returns, and the finally block still completes the
                    // task.
                    if (!sameUid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                        return;
                    }
                    // The preference flag is saved with apply, which writes asynchronously, before
                    // the notification manager is touched.
                    SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
                    editor.putBoolean("proxy_notification_initialized", true);
                    editor.apply();
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    boolean enable = this.booleanValue;
                    // true always calls a_2.c; false calls a_2.f only when the current delegate is
                    // the named package, and otherwise leaves it unchanged.
                    if (enable) {
                        a_2.c(notificationManager);
                        return;
                    } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                        a_2.f(notificationManager);
                        return;
                    } else {
                        return;
                    }
                } finally {
                    // trySetResult does not throw if the task is already complete, and it runs on
                    // every path out of the try, including exceptions.
                    taskCompletionSource.trySetResult(null);
                }
        }
    }

    /**
     * Same fields, taken in the order first, boolean, second.
     */
    public MultiTaskRunnable(Object first, boolean booleanValue, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.booleanValue = booleanValue;
        this.second = second;
    }

    /**
     * Same fields, taken in the order first, second, boolean.
     */
    public MultiTaskRunnable(Object first, Object second, boolean booleanValue, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.booleanValue = booleanValue;
    }
}
