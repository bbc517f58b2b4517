/*
 * Launches the real AppActivity and checks two things native code depends on. One is that every
 * wrapper object native code reads through a CoreActivity getter exists after launch. The other is
 * that a recreated activity reports each lifecycle step to AppWrapper exactly once. The sharing
 * wrapper appears asynchronously, so the first test polls for it before reading the getters.
 */
package com.eldatec.libs.jni;

import static com.eldatec.libs.jni.CoreActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.cyrator.blockcraft.AppActivity;
import java.util.Arrays;
import java.util.stream.Collectors;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {
    @Test
    public void launcherBuildsEveryWrapperThatNativeCodeReads() throws Exception {
        NativeCalls.load();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // The sharing wrapper is built on CoreActivity's disk-access thread.
        for (int i = 0; i < 1000 && getSharingManager() == null; i++) {
            Thread.sleep(10);
        }
        // The launcher must also hand itself to GDPRBinding, which is read statically by the
        // consent code.
        assertSame(app.get(), GDPRBinding.coreActivity);
        Object[] readByNative = {getApp(), getStoreKitManager(), getMonitoring(), getAnalyticsManager(), getRemoteConfig(),
            getNetwork(), getNtpPool(), getAdsManager(), getNotificationManager(), getSharingManager(), getSupportManager(),
            getFacebookManager(), getGooglePlayManager(), getAchievementsManager(), getFirebaseCrashlytics(),
            getWebViewPreload(), getReviewManager()};
        for (Object wrapper : readByNative) {
            assertNotNull(wrapper);
        }
        // Tearing the activity down keeps its lifecycle callbacks from leaking into later tests.
        app.pause().stop().destroy();
    }

    @Test
    public void recreatedLauncherReportsEachLifecycleStepToNativeOnce() {
        NativeCalls.load();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // Recreating builds a second activity instance; a listener left over from the first would
        // double each report.
        app.recreate();
        // Clearing after recreate means only the lifecycle steps below are counted.
        NativeCalls.clear();
        app.pause().stop().restart().resume();
        // Expected order: pause gives willResignActive, stop gives onBackground, restart gives
        // willEnterForeground and resume gives onForeground, one call each.
        assertEquals(Arrays.asList("AppWrapper.notifyWillResignActive[]", "AppWrapper.notifyOnBackground[]",
                "AppWrapper.notifyWillEnterForeground[]", "AppWrapper.notifyOnForeground[]"),
                NativeCalls.calls().stream().filter(c -> c.startsWith("AppWrapper.notify")).collect(Collectors.toList()));
        app.pause().stop().destroy();
    }
}
