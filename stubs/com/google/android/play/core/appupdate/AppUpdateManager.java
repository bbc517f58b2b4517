/* Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play in-app update, not the
   real library). Play knows of no newer version here: an update is available only after
   setUpdateAvailable (as Play's FakeAppUpdateManager, for tests), and its download ends by
   downloadCompletes. The update flow opens the app's Play Store page for a result. */
package com.google.android.play.core.appupdate;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private final Context context;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private int availableVersionCode = -1;
    private int installStatus = InstallStatus.UNKNOWN;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    private long installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        boolean available = availableVersionCode > installedVersionCode() && installStatus != InstallStatus.DOWNLOADED;
        return Tasks.forResult(new AppUpdateInfo(
                available ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE, installStatus));
    }

    /**
     * The options argument is ignored, so flexible and immediate requests both just open the store
     * page. Play's flow follows the chosen update type.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, ActivityResultLauncher<IntentSenderRequest> launcher, AppUpdateOptions options) {
        if (appUpdateInfo == null || appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            return false;
        }
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .setPackage("com.android.vending");
        PendingIntent flow = PendingIntent.getActivity(context, 0, storePage, PendingIntent.FLAG_IMMUTABLE);
        launcher.launch(new IntentSenderRequest.Builder(flow.getIntentSender()).build());
        return true;
    }

    /**
     * Only sets the status to INSTALLED and notifies listeners, and the app keeps running. Play
     * instead installs the downloaded update and restarts the app.
     */
    public Task<Void> completeUpdate() {
        if (installStatus != InstallStatus.DOWNLOADED) {
            return Tasks.forException(new IllegalStateException("No downloaded update to install"));
        }
        setStatus(InstallStatus.INSTALLED);
        return Tasks.forResult(null);
    }

    public synchronized void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Play has a newer version of the app (tests only, as FakeAppUpdateManager). */
    public void setUpdateAvailable(int versionCode) {
        availableVersionCode = versionCode;
    }

    /** The accepted flexible update finished downloading (tests only, as FakeAppUpdateManager). */
    public void downloadCompletes() {
        setStatus(InstallStatus.DOWNLOADED);
    }

    private void setStatus(int status) {
        List<InstallStateUpdatedListener> current;
        synchronized (this) {
            installStatus = status;
            current = new ArrayList<>(listeners);
        }
        for (InstallStateUpdatedListener listener : current) {
            listener.onStateUpdate(new InstallState(status));
        }
    }
}
