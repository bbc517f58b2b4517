/*
 * Writes an activation date string into the activity's shared preferences and checks that
 * WLPPlatformWrapper reports it as the seconds timestamp of that day's UTC midnight.
 */
package adsmanager.core.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WLPPlatformWrapperTest {
    @Test
    public void activationDateIsReadAsUtcMidnightSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("beltatia_platform_analytics", Context.MODE_PRIVATE)
                .edit().putString("activation_date", "2024-03-01").commit();
        assertEquals(1709251200, new WLPPlatformWrapper(activity).getActivateDateTimestamp());
    }
}
