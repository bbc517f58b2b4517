/*
 * Drives a flexible in-app update through the Play Core AppUpdateManager and reports each stage to
 * native code. checkForUpdates must run first: it registers an install-state listener and stores
 * the fetched AppUpdateInfo, which showUpdateDialog later needs to start the update flow. Both the
 * listener and the success callback call flexibleUpdateDownloaded once a download has finished.
 * The dialog's outcome returns as onUserAction through the launcher set up in the constructor, and
 * applyUpdate then calls completeUpdate.
 */
package com.eldatec.libs.jni;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.eldatec.libs.jni.logger.Logger;

public class UpdateManager implements UpdateManagerJNI {
    AppCompatActivity activity;
    AnalyticsManagerWrapper analytics;
    /**
     * Null until a checkForUpdates success callback stores it; showUpdateDialog passes whatever
     * value is held here at that moment.
     */
    private AppUpdateInfo appUpdateInfo;
    private final AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener listener;
    private final ActivityResultLauncher<IntentSenderRequest> activityResultLauncher;

    public UpdateManager(AppCompatActivity activity, AnalyticsManagerWrapper analytics) {
        this.activity = activity;
        this.analytics = analytics;
        this.appUpdateManager = AppUpdateManagerFactory.create(CoreActivity.context);

        // Registered in the constructor because androidx requires result launchers to be
        // registered before the activity is started; the result code is forwarded together with
        // the trigger "update".
        activityResultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
            Logger.info("Result code: " + result.getResultCode());
            onUserAction(result.getResultCode(), "update");
        });
    }

    /**
     * Each call removes the previous listener, registers a new one and replaces the stored
     * reference. unregisterListener removes only the reference held at that moment.
     */
    private void trackFlexibleUpdate() {
        unregisterListener();
        listener = state -> {
            // Only the DOWNLOADED state reaches native code; every state, including that one, is
            // logged.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                flexibleUpdateDownloaded();
            }

            Logger.info("Update state: " + state.installStatus());
        };

        appUpdateManager.registerListener(listener);
    }

    public void unregisterListener() {
        if (listener != null) {
            appUpdateManager.unregisterListener(listener);
        }
    }

    @Override
    public void checkForUpdates() {
        trackFlexibleUpdate();

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            this.appUpdateInfo = appUpdateInfo;

            // An available update counts only if Play also allows the flexible type; an already
            // downloaded update is reported only when no such update is available.
            boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
         
            boolean isFlexibleUpdateDownloaded = appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED;

            if (isUpdateAvailable) {
                onUpdateAvailable();
            } else if (isFlexibleUpdateDownloaded) {
                flexibleUpdateDownloaded();
            } else {
                Logger.info("No update available");
            }
        });
    }

    @Override
    public void showUpdateDialog() {
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            activityResultLauncher,
            AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build());
    }

    @Override
    public void applyUpdate() {
        // Asks Play to install a flexible update that has finished downloading, which restarts the
        // app.
        appUpdateManager.completeUpdate();
    }

    @Override
    public native void flexibleUpdateDownloaded();

    @Override
    public native void onUpdateAvailable();

    @Override
    public native void onUserAction(int result, String trigger);
};
