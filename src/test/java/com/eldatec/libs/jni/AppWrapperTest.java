package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.cyrator.blockcraft.AppActivity;

import java.util.Locale;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppWrapperTest {
    @Test
    public void appWrapperReturnsAppAndDeviceValues() {
        NativeCalls.load();
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionCode = 195;
        info.versionName = "1.9.5";
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Settings.System.putString(activity.getContentResolver(), "device_name", "Test phone");
        ShadowBuild.setModel("Pixel 7");
        Locale.setDefault(new Locale("pt", "BR"));
        AppJNI app = CoreActivity.getApp();

        assertTrue(app.getRandomUUID().matches("[0-9A-F]{8}-[0-9A-F]{4}-4[0-9A-F]{3}-[0-9A-F]{4}-[0-9A-F]{12}"));
        assertNotEquals(app.getRandomUUID(), app.getRandomUUID());
        assertEquals("FE5567E8D769550852182CDF69D74BB16DFF8E29", app.getUDID());
        assertEquals("195", app.getBuildNumber());
        assertEquals("1.9.5", app.getVersionNumber());
        assertEquals("BR", app.getLocaleCountryCode());
        assertEquals("Pixel 7", app.getDeviceModel());
        assertEquals("Test phone", app.getDeviceName());

        // The ID shared by many devices is not used: each call hashes a new random value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertTrue(app.getUDID().matches("[0-9A-F]{40}"));
        assertNotEquals(app.getUDID(), app.getUDID());
    }
}
