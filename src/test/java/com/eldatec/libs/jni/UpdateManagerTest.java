/*
 * Runs a flexible in-app update through UpdateManager. Robolectric's AppUpdateManager offers an
 * update, the user accepts the flow, the download completes and the update is applied. The test
 * then checks the order of native callbacks and the last logged install state.
 * CoreActivity.context is assigned before the manager is built.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.InstallStatus;

import java.util.Arrays;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void flexibleUpdateRunsToItsCallbacks() {
        NativeCalls.load();
        NativeCalls.clear();
        // The activity is only created here and is started and resumed after the manager exists.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity activity = controller.get();
        CoreActivity.context = activity.getApplicationContext();
        UpdateManager updates = new UpdateManager(activity, null);
        controller.start().resume();
        // The test drives the update through this handle and expects UpdateManager to observe the
        // same state.
        AppUpdateManager play = AppUpdateManagerFactory.create(activity);

        // Integer.MAX_VALUE as the available version code is higher than any installed one.
        play.setUpdateAvailable(Integer.MAX_VALUE);
        updates.checkForUpdates();
        updates.showUpdateDialog();
        ShadowActivity.IntentSenderRequest flow = shadowOf(activity).getLastIntentSenderRequest();
        // RESULT_OK is -1 in Android, which is why native hears onUserAction[-1, update].
        shadowOf(activity).callOnActivityResult(flow.requestCode, Activity.RESULT_OK, null);
        play.downloadCompletes();
        updates.applyUpdate();
        assertEquals(Arrays.asList("UpdateManager.onUpdateAvailable[]", "UpdateManager.onUserAction[-1, update]",
                "UpdateManager.flexibleUpdateDownloaded[]"), NativeCalls.calls());
        // The final log line must show INSTALLED, so applyUpdate() must have run the install to
        // its end.
        assertEquals("Update state: " + InstallStatus.INSTALLED, ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }
}
