package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReviewManagerTest {

    private static String lastLog() {
        return ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg;
    }

    @Test
    public void reviewFlowRunsToItsEndOnlyWithThePlayStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ReviewManager(activity).requestReview();
        assertEquals("[ReviewManager] Error requesting review: -1", lastLog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);
        new ReviewManager(activity).requestReview();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getData().toString().endsWith("details?id=" + activity.getPackageName()));
        assertEquals("[ReviewManager] Review flow finished", lastLog());
    }
}
