/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxHelper (not the real engine): holds the
   running Cocos2dxActivity (obfuscated field `i`). */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    /** The running activity (cocos' sActivity). */
    public static Activity i = null;

    public static void init(Activity activity) {
        i = activity;
    }

    public static Activity getActivity() {
        return i;
    }
}
