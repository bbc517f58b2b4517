/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxEditBoxHelper (not the real engine): the edit
   boxes by index (obfuscated field `c`) and the editing callbacks into the game's C++ side. */
package org.cocos2dx.lib;

import android.util.SparseArray;

public class Cocos2dxEditBoxHelper {
    public static SparseArray<Cocos2dxEditBox> c = new SparseArray<>();

    private static native void editBoxEditingChanged(int index, String text);

    private static native void editBoxEditingDidEnd(int index, String text, int action);

    public static void __editBoxEditingChanged(int index, String text) {
        editBoxEditingChanged(index, text);
    }

    public static void __editBoxEditingDidEnd(int index, String text, int action) {
        editBoxEditingDidEnd(index, text, action);
    }
}
