/* Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxEditBox (not the real engine): an EditText
   that remembers whether its text was set by the program. */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditBox extends EditText {
    private Boolean changedTextProgrammatically = Boolean.FALSE;

    public Cocos2dxEditBox(Context context) {
        super(context);
    }

    public void setChangedTextProgrammatically(Boolean changed) {
        changedTextProgrammatically = changed;
    }

    public Boolean getChangedTextProgrammatically() {
        return changedTextProgrammatically;
    }
}
