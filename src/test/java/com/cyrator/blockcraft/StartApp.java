/*
 * Runs one scripted launch of the app's launcher activity and prints a report instead of
 * asserting. After setup it waits for the sharing manager to appear. It then prints the view tree,
 * every wrapper getter's result and device facts. Next it replays a sequence of game-side calls
 * and lifecycle steps: consent, a connectivity broadcast, an alert click, a rotation, a memory
 * trim, background and foreground, then destroy. Finally it prints the native calls recorded.
 */
package com.cyrator.blockcraft;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.eldatec.libs.jni.AlertViewWrapperJNI;
import com.eldatec.libs.jni.CoreActivity;
import com.eldatec.libs.jni.GDPRBinding;
import com.eldatec.libs.jni.NetworkWrapper;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric (the Android host here): `mvn -B -q test -Dtest=StartApp`. The
 * launcher named by the manifest's MAIN/LAUNCHER intent starts with CoreActivity's real onCreate;
 * this prints what it shows, the wrappers it built, the log, and ([native] lines) what the
 * wrappers report to the game's C++ side while the stand-in game makes its first calls. Its name
 * keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Called before the launcher is built, so its onCreate already runs with NativeCalls
        // loaded.
        NativeCalls.load();
        // Sends Android log output to stdout, interleaved with the [start] lines.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher; without one, launch is null and the next line
        // throws NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("[start] launcher: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher does not extend CoreActivity.
        Class<? extends CoreActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(CoreActivity.class);
        ActivityController<? extends CoreActivity> app = Robolectric.buildActivity(launcher, launch).setup();
        // Waits up to 1000 rounds of 10 ms, about 10 seconds, for the sharing manager to be set,
        // then continues whether or not it appeared.
        for (int i = 0; i < 1000 && CoreActivity.getSharingManager() == null; i++) {
            Thread.sleep(10);
        }
        // Runs the work that startup posted to the main looper before the view tree is read.
        idle();
        // Starts from android.R.id.content, so the listing covers the app's own views and not the
        // window decor.
        System.out.println("[start] shows:" + describe(app.get().findViewById(android.R.id.content), ""));
        // Pairs of getter name and returned object; a null result prints as null instead of
        // failing.
        Object[][] wrappers = {
            {"getApp", CoreActivity.getApp()}, {"getStoreKitManager", CoreActivity.getStoreKitManager()},
            {"getMonitoring", CoreActivity.getMonitoring()}, {"getAnalyticsManager", CoreActivity.getAnalyticsManager()},
            {"getRemoteConfig", CoreActivity.getRemoteConfig()}, {"getNetwork", CoreActivity.getNetwork()},
            {"getNtpPool", CoreActivity.getNtpPool()}, {"getAdsManager", CoreActivity.getAdsManager()},
            {"getNotificationManager", CoreActivity.getNotificationManager()}, {"getSharingManager", CoreActivity.getSharingManager()},
            {"getSupportManager", CoreActivity.getSupportManager()}, {"getFacebookManager", CoreActivity.getFacebookManager()},
            {"getGooglePlayManager", CoreActivity.getGooglePlayManager()}, {"getAchievementsManager", CoreActivity.getAchievementsManager()},
            {"getFirebaseCrashlytics", CoreActivity.getFirebaseCrashlytics()}, {"getWebViewPreload", CoreActivity.getWebViewPreload()},
            {"getReviewManager", CoreActivity.getReviewManager()}};
        for (Object[] w : wrappers) {
            System.out.println("[start] " + w[0] + " -> " + (w[1] == null ? "null" : w[1].getClass().getName()));
        }
        System.out.println("[start] isTablet=" + CoreActivity.isTablet() + " cacheDirectory=" + CoreActivity.getCacheDirectory()
                + " deviceModel=" + CoreActivity.getDeviceModel() + " bannerOnLeft=" + CoreActivity.shouldBannerBeOnLeft());

        System.out.println("[start] game: consent binding, connectivity listener, an alert, a turn to the other landscape side, low memory, background and back");
        GDPRBinding.finishInit();
        NetworkWrapper.registerConnectivityListener();
        // The broadcast reaches the listener registered just above, and idle delivers it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        AlertViewWrapperJNI.show("Welcome back", "Daily reward is ready", new String[] {"Later", "OK"}, true, 1);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("[start] shows alert: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage());
        // Clicks the positive button, then idles so work the click posted to the main looper runs.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With the land qualifier active, this turns the display to ROTATION_270 before
        // CoreActivity is asked to handle the change.
        shadowOf(app.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        CoreActivity.handleOrientationChange(false);
        app.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // A full trip to the background and back; the next line then stops and destroys the
        // activity.
        app.pause().stop().restart().resume();
        app.pause().stop().destroy();
        // Runs work posted during teardown so its native calls appear in the printed list.
        idle();
        System.out.println("[start] stopped; native calls: " + NativeCalls.calls());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(View view, String indent) {
        // Each view gets its own line, indented two more spaces per level, showing the class name
        // and the laid-out width by height, which is 0x0 for a view that has not been laid out.
        StringBuilder out = new StringBuilder("\n  " + indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
