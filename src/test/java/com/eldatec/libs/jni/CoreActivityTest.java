package com.eldatec.libs.jni;

import static com.eldatec.libs.jni.CoreActivity.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.jni.util.WebViewPreloadWrapper;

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
        assertSame(app.get(), activity);
        assertSame(app.get(), GDPRBinding.coreActivity);
        Object[][] gettersAndBuilt = {
            {getApp(), applicationWrapper}, {getStoreKitManager(), billingListenerWrapper},
            {getMonitoring(), monitoringWrapper}, {getAnalyticsManager(), analyticsManagerWrapper},
            {getRemoteConfig(), remoteConfigWrapper}, {getNetwork(), networkWrapper}, {getNtpPool(), ntpPoolWrapper},
            {getAdsManager(), adsManagerWrapper}, {getNotificationManager(), notificationManagerWrapper},
            {getSharingManager(), sharingManagerWrapper}, {getSupportManager(), supportManagerWrapper},
            {getFacebookManager(), facebookManagerWrapper}, {getGooglePlayManager(), googlePlayManagerWrapper},
            {getAchievementsManager(), achievementsManagerWrapper}};
        for (Object[] pair : gettersAndBuilt) {
            assertNotNull(pair[1]);
            assertSame(pair[1], pair[0]);
        }
        assertTrue(getFirebaseCrashlytics() instanceof FirebaseCrashlyticsWrapper);
        assertTrue(getWebViewPreload() instanceof WebViewPreloadWrapper);
        assertTrue(getReviewManager() instanceof ReviewManager);
        app.pause().stop().destroy();
    }
}
