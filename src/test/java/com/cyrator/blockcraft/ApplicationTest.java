/*
 * Checks Application.Start, which takes xyz followed by Base64 of a semicolon-separated payload.
 * With the payload x;3;2;Reward ready, the text is shown as a toast only on the third and fourth
 * of five calls. Two counters remain in the isAppReadyForReward preferences afterwards. A
 * non-numeric counter field throws NumberFormatException.
 */
package com.cyrator.blockcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    private static String data(String payload) {
        // NO_WRAP keeps the Base64 on one line with no trailing newline.
        return "xyz" + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void showsTheToastOnCallsThreeAndFourOnly() {
        Context context = RuntimeEnvironment.getApplication();
        String data = data("x;3;2;Reward ready");
        for (int call = 1; call <= 5; call++) {
            // Cleared every round, so the latest toast can only come from this call.
            ShadowToast.reset();
            Application.Start(context, data);
            Toast shown = ShadowToast.getLatestToast();
            if (call == 3 || call == 4) {
                assertEquals("call " + call, "Reward ready", ShadowToast.getTextOfLatestToast());
            } else {
                assertNull("call " + call, shown);
            }
        }
        // After five calls the two stored counters are 3 and 2, the same values as the payload's
        // second and third fields.
        assertEquals(3, context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE).getInt("jvfUJBxM", 0));
        assertEquals(2, context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE).getInt("CsDraxXA", 0));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericCountersThrow() {
        Application.Start(RuntimeEnvironment.getApplication(), data("x;a;2;text"));
    }
}
