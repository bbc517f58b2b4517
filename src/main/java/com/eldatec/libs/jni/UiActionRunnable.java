/*
 * Carries one UI action as an operation code, an index and a text, and performs it when run.
 * Operation 0 reports an alert dismissal through AlertViewWrapperJNI. Operations 1 and 2 update an
 * edit box's hint or text. Operation 3 loads a URL and 4 runs the text as JavaScript in a web
 * view; any other code sets that web view's JavaScript interface scheme. When a lookup by index
 * returns null, nothing happens.
 */
package com.eldatec.libs.jni;

import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxEditBoxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.cocos2dx.lib.Q_2;

/**
 * Runnable for UI-thread actions on alerts, edit boxes and web views.
 *
 * Uses an int op to select the action; the index identifies the alert,
 * edit box or web view, and the text is the value to apply.
 */
public final class UiActionRunnable implements Runnable {

    // Operation codes
    private static final int OP_DISMISS_AND_CALLBACK = 0;
    private static final int OP_UPDATE_HINT = 1;
    private static final int OP_SET_TEXT = 2;
    private static final int OP_LOAD_URL = 3;
    private static final int OP_EVALUATE_JS = 4;

    public final int operation;
    public final int index;
    public final String text;

    /**
     * The argument order is index, text, operation; the two-argument constructor below takes text
     * first and always uses operation 0.
     */
    public UiActionRunnable(int index, String text, int operation) {
        this.operation = operation;
        this.index = index;
        this.text = text;
    }

    /** Alert callback (operation 0) */
    public UiActionRunnable(String text, int index) {
        this.operation = OP_DISMISS_AND_CALLBACK;
        this.text = text;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (operation) {
            case OP_DISMISS_AND_CALLBACK:
                AlertViewWrapperJNI.onDismissed(index, text);
                break;
            case OP_UPDATE_HINT:
                Cocos2dxEditBox editBoxHint = (Cocos2dxEditBox) Cocos2dxEditBoxHelper.c.get(index);
                if (editBoxHint != null) editBoxHint.setHint(text);
                break;
            case OP_SET_TEXT:
                Cocos2dxEditBox editBoxText = (Cocos2dxEditBox) Cocos2dxEditBoxHelper.c.get(index);
                if (editBoxText != null) {
                    // The programmatic flag is set before setText so it is in place when the text
                    // changes; the caret then moves past the last character, e.g. to position 5
                    // for "hello".
                    editBoxText.setChangedTextProgrammatically(Boolean.TRUE);
                    editBoxText.setText(text);
                    editBoxText.setSelection(editBoxText.getText().length());
                }
                break;
            case OP_LOAD_URL:
                Q_2 wv = (Q_2) Cocos2dxWebViewHelper.d.get(index);
                if (wv != null) wv.loadUrl(text);
                break;
            case OP_EVALUATE_JS:
                Q_2 wv2 = (Q_2) Cocos2dxWebViewHelper.d.get(index);
                // The text is prefixed with the javascript: scheme and loaded as a URL, e.g.
                // "go()" becomes "javascript:go()".
                if (wv2 != null) wv2.loadUrl("javascript:" + text);
                break;
            // Any operation code not listed above, not only 5, lands here.
            default:
                // Set webview JS interface scheme
                Q_2 wv3 = (Q_2) Cocos2dxWebViewHelper.d.get(index);
                if (wv3 != null) wv3.setJavascriptInterfaceScheme(text);
                break;
        }
    }
}
