/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxEditBox (not the real engine): an EditText; the
   program marks text it sets itself, which nothing in this build reads back. */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditBox extends EditText {
    public Cocos2dxEditBox(Context context) {
        super(context);
    }

    public void setChangedTextProgrammatically(Boolean changed) {
    }
}
