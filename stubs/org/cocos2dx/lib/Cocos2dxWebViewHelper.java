/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxWebViewHelper (not the real engine): the web
   views by index (obfuscated field `d`). */
package org.cocos2dx.lib;

import android.util.SparseArray;

public class Cocos2dxWebViewHelper {
    public static SparseArray<Q_2> d = new SparseArray<>();
}
