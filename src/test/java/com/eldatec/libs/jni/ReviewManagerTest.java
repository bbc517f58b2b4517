/*
 * Checks that ReviewManager.requestReview() starts an activity from the activity it was given once
 * a Play Store package is installed.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewManagerTest {

    @Test
    public void requestReviewLaunchesTheFlowOnItsActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the Play Store package gives the review flow an installed store to launch.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);
        new ReviewManager(activity).requestReview();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
