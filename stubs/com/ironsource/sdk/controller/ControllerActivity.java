/* Stand-in for com.ironsource.sdk.controller.ControllerActivity (ironSource SDK, not the real SDK): the ad activity; back closes it. */
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
    public static void b(ControllerActivity activity) {
        activity.finish();
    }
}
