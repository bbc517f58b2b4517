/*
 * Checks CoreActivity's static device helpers against a launched AppActivity under Robolectric:
 * memory figures read from the ActivityManager, tablet detection, banner width and safe-area
 * insets. It also checks how display rotation sets the banner side and which orientation changes
 * reach native code. Each test works on the activity that start() builds and on the NativeCalls
 * log, which start() empties after launch.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Surface;

import com.cyrator.blockcraft.AppActivity;

import java.util.List;

import nativestandin.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The xlarge qualifier is what makes isTablet() true below, and land plus xhdpi fix the starting
 * orientation and density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land-xhdpi")
public class CoreActivityHelpersTest {
    private Activity activity;

    @Before
    public void start() {
        // Launching AppActivity itself reports to native, so the log is cleared only after
        // setup(); the assertions then see just the calls made inside the test.
        NativeCalls.load();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeCalls.clear();
    }

    @Test
    public void memoryTabletAndInsetHelpersReturnNumbers() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The helpers report whole megabytes: 3221225472 bytes / 1048576 = 3072 and 1610612736 /
        // 1048576 = 1536.
        memory.totalMem = 3221225472L;
        memory.availMem = 1610612736L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3072, CoreActivity.getTotalMemoryMB());
        assertEquals(1536, CoreActivity.getAvailableMemoryMB());
        assertTrue(CoreActivity.isTablet());
        assertEquals(100f, CoreActivity.getBannerWidthPixels(), 0.01f);
        // Robolectric's window has no cutout or system-bar insets here, so both inset helpers are
        // expected to return four zeros.
        assertArrayEquals(new float[4], CoreActivity.getSafeAreaInsets(), 0f);
        assertArrayEquals(new float[4], CoreActivity.getBasicSafeAreaInsets(), 0f);
    }

    @Test
    public void landscapeTurnsMoveTheBannerAndReachNativeOnce() {
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // The activity starts landscape at ROTATION_90.
        display.setRotation(Surface.ROTATION_270);
        // At ROTATION_270 the banner is expected on the left; at ROTATION_90 it is not.
        assertTrue(CoreActivity.shouldBannerBeOnLeft());
        CoreActivity.handleOrientationChange(false);
        // A second call at the same rotation must not report again.
        CoreActivity.handleOrientationChange(false);
        display.setRotation(Surface.ROTATION_90);
        assertFalse(CoreActivity.shouldBannerBeOnLeft());
        CoreActivity.handleOrientationChange(false);
        // ROTATION_0 is not a landscape turn, and the test name ties the two expected reports to
        // the two landscape turns only.
        display.setRotation(Surface.ROTATION_0);
        CoreActivity.handleOrientationChange(false);
        // Only calls whose names start with "CoreActivity." are compared, so reports from other
        // wrappers during the turns cannot break the count.
        assertEquals(List.of("CoreActivity.onScreenOrientationChanged[]", "CoreActivity.onScreenOrientationChanged[]"),
                NativeCalls.calls().stream().filter(c -> c.startsWith("CoreActivity.")).toList());
    }
}
