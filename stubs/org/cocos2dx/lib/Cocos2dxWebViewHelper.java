/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxWebViewHelper (not the real engine): the web
   views by index (obfuscated field `d`) and the load check asked of the game's C++ side. */
package org.cocos2dx.lib;

import android.util.SparseArray;

public class Cocos2dxWebViewHelper {
    public static SparseArray<Q_2> d = new SparseArray<>();

    private static native boolean shouldStartLoading(int index, String message);

    public static boolean _shouldStartLoading(int index, String message) {
        return !shouldStartLoading(index, message);
    }
}
