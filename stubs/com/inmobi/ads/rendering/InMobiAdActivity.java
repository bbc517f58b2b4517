/* Stand-in for com.inmobi.ads.rendering.InMobiAdActivity (InMobi SDK, not the real SDK): the ad activity; back closes it. */
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
    public static void a(InMobiAdActivity activity) {
        activity.finish();
    }
}
