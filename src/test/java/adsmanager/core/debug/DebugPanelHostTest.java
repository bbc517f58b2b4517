package adsmanager.core.debug;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelHostTest {
    /** A panel whose activity is gone moves to the next resumed one; a live owner keeps it. */
    @Test
    public void aPanelFollowsTheResumedActivityOnceItsOwnerIsGone() throws Exception {
        // Each test has a new Application: let the host register its callbacks on this one.
        java.lang.reflect.Field registered = DebugPanelHost.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.setBoolean(null, false);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        View panel = new View(first.get());
        assertTrue(DebugPanelHost.INSTANCE.attach(first.get(), panel, new FrameLayout.LayoutParams(10, 10)));
        View firstRoot = panel.getRootView();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(firstRoot, panel.getRootView());

        first.pause().stop().destroy();
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(third.getWindow().getDecorView(), panel.getRootView());
        DebugPanelHost.INSTANCE.detach(panel);
    }
}
