/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxEditBoxHelper (not the real engine): the edit
   boxes by index (obfuscated field `c`). */
package org.cocos2dx.lib;

import android.util.SparseArray;

public class Cocos2dxEditBoxHelper {
    public static SparseArray<Cocos2dxEditBox> c = new SparseArray<>();
}
