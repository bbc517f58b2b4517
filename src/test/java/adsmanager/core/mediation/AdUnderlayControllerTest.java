/*
 * Opens the ad underlay on the application and captures the activity intent Robolectric records.
 * It then builds that activity and checks that the ready callback ran once and that closing
 * finishes it.
 */
package adsmanager.core.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdUnderlayControllerTest {
    @Test
    public void openStartsTheUnderlayAndReportsReadyOnceItIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        int[] ready = {0};
        new AdUnderlayController().open(app, 5, () -> { ready[0]++; return Unit.INSTANCE; }, null);
        // Robolectric records the started intent instead of launching it, so the underlay comes up
        // only when it is built from the intent below.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AdUnderlayActivity.class.getName(), started.getComponent().getClassName());
        AdUnderlayActivity activity = Robolectric.buildActivity(AdUnderlayActivity.class, started).setup().get();
        assertEquals(1, ready[0]);
        activity.closeActivity();
        assertEquals(true, activity.isFinishing());
    }
}
