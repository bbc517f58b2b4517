/*
 * Checks that AppActivity's lifecycle reaches native code as four AppWrapper notifications in
 * order. The log is cleared after setup, so only the calls from pause, stop, restart and resume
 * are compared. The test also checks the build and version strings the app reports, then tears the
 * activity down.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;

import com.cyrator.blockcraft.AppActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {
    @Test
    public void launcherBackgroundAndForegroundReachNativeWithTheManifestVersion() {
        NativeCalls.load();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        NativeCalls.clear();
        app.pause().stop().restart().resume();
        List<String> lifecycle = NativeCalls.calls().stream().filter(c -> c.startsWith("AppWrapper.notify")).collect(Collectors.toList());
        assertEquals(Arrays.asList("AppWrapper.notifyWillResignActive[]", "AppWrapper.notifyOnBackground[]",
                "AppWrapper.notifyWillEnterForeground[]", "AppWrapper.notifyOnForeground[]"), lifecycle);
        // Both values are returned as strings, "1" and "1.0".
        assertEquals("1", CoreActivity.getApp().getBuildNumber());
        assertEquals("1.0", CoreActivity.getApp().getVersionNumber());
        app.pause().stop().destroy();
    }
}
