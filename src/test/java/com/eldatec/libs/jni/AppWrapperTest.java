/*
 * Checks the id helpers of AppJNI. Random UUIDs are uppercase version-4 strings that differ on
 * each call. getUDID hashes the secure ANDROID_ID into 40 uppercase hex digits. Because the
 * setting is changed after the first getUDID, the test shows that each call reads it again. For
 * the shared id, a random value that stays the same across calls is hashed instead.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.cyrator.blockcraft.AppActivity;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppWrapperTest {
    @Test
    public void uuidsAreUppercaseAndTheDeviceIdIsTheHashOfAnUnsharedAndroidId() {
        NativeCalls.load();
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AppJNI app = CoreActivity.getApp();

        // The group starting with 4 is the version digit of a random UUID.
        assertTrue(app.getRandomUUID().matches("[0-9A-F]{8}-[0-9A-F]{4}-4[0-9A-F]{3}-[0-9A-F]{4}-[0-9A-F]{12}"));
        assertNotEquals(app.getRandomUUID(), app.getRandomUUID());
        // A given id always gives the same 40-digit value.
        assertEquals("FE5567E8D769550852182CDF69D74BB16DFF8E29", app.getUDID());

        // The ID shared by many devices is not used: a random value, kept for the process, is hashed.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertTrue(app.getUDID().matches("[0-9A-F]{40}"));
        assertNotEquals("FE5567E8D769550852182CDF69D74BB16DFF8E29", app.getUDID());
        // Two calls agree, so the random value is kept rather than drawn again.
        assertEquals(app.getUDID(), app.getUDID());
    }
}
