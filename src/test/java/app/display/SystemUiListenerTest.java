/*
 * Checks that SystemUiListener, given a change to SYSTEM_UI_FLAG_VISIBLE, sets the activity's
 * rootView back to the full immersive flag set: sticky immersive, fullscreen, hidden navigation
 * and the three layout flags.
 */
package app.display;

import static org.junit.Assert.assertEquals;

import android.view.View;
import com.cyrator.blockcraft.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUiListenerTest {
    @Test
    public void reappliesImmersiveFlagsOnTheRootView() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The assertion reads activity.rootView, so it is pointed at the decor view before the
        // listener runs.
        activity.rootView = activity.getWindow().getDecorView();
        // Clears the flags first, so the assertion can only pass if the listener wrote them back.
        activity.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        new SystemUiListener(activity).onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_VISIBLE);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                activity.rootView.getSystemUiVisibility());
    }
}
