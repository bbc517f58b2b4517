/* Stand-in for Mintegral's com.mbridge.msdk.out.LoadingActivity (ad SDK, not the real SDK): an Activity. */
package com.mbridge.msdk.out;

import android.app.Activity;

public class LoadingActivity extends Activity {
}
