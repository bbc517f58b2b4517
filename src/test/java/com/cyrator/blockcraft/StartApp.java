package com.cyrator.blockcraft;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.eldatec.libs.jni.CoreActivity;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric (the Android host here): `mvn -B test -Dtest=StartApp`. Starts
 * the launcher AppActivity with CoreActivity's real onCreate, prints what it shows, the wrappers it
 * built and every call they make to the game's C++ side ([native] lines). Not part of the normal
 * test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        NativeCalls.load();
        System.out.println("[start] launching " + AppActivity.class.getName());
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 50 && CoreActivity.getSharingManager() == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        AppActivity activity = app.get();
        System.out.println("[start] shows: " + describe(activity.getWindow().getDecorView().findViewById(android.R.id.content), ""));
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
        System.out.println("[start] isTablet=" + CoreActivity.isTablet() + " deviceModel=" + CoreActivity.getDeviceModel()
                + " appVersion=" + CoreActivity.getAppVersion() + " totalMemoryMB=" + CoreActivity.getTotalMemoryMB());
        activity.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] stopped; " + NativeCalls.calls().size() + " native calls");
    }

    private static String describe(View view, String indent) {
        StringBuilder out = new StringBuilder("\n" + indent + view.getClass().getName()
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(describe(group.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
