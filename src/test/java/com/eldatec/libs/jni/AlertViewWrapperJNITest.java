/*
 * Checks the alert that native code opens through AlertViewWrapperJNI.show and the dismissed
 * callback it sends back. That callback carries the request id and a button index: 0 for negative,
 * 1 for positive, 2 for neutral, -1 for cancel. Before each test the NativeCalls log is cleared
 * and the engine helper and a surface view are set up on a fresh activity, since show runs after
 * they exist.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import nativestandin.NativeCalls;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertViewWrapperJNITest {
    @Before
    public void engine() {
        NativeCalls.load();
        NativeCalls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);
        new Cocos2dxGLSurfaceView(activity);
    }

    private AlertDialog show(String... buttons) {
        // Every alert here shares the message, title, flag and the value 7; only the button labels
        // vary.
        AlertViewWrapperJNI.show("Message", "Title", buttons, true, 7);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void alertShowsItsButtonsAndReportsTheTappedOne() {
        // Labels map in order: the first to negative, the second to positive, the third to
        // neutral. Tapping neutral closes the dialog and reports index 2 with the id that show
        // returned.
        String id = AlertViewWrapperJNI.show("Message", "Title", new String[]{"No", "Yes", "Later"}, true, 7);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("AlertViewWrapperJNI.dismissed[" + id + ", 2]"), NativeCalls.calls());
    }

    @Test
    public void negativeReportsZeroAndCancelMinusOne() {
        AlertDialog first = show("No", "Yes");
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog second = show("Ok");
        second.cancel();
        ShadowLooper.idleMainLooper();
        // nextRequestId stands one past the last id handed out, so the two alerts got next-2 and
        // next-1. No callback arrives before idleMainLooper, and both then arrive in the order the
        // dialogs closed.
        long next = AlertViewWrapperJNI.nextRequestId;
        assertEquals(List.of("AlertViewWrapperJNI.dismissed[" + (next - 2) + ", 0]",
                "AlertViewWrapperJNI.dismissed[" + (next - 1) + ", -1]"), NativeCalls.calls());
    }
}
