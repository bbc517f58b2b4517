package com.eldatec.libs.jni;

import android.content.DialogInterface;

import listeners.ViewEventListener;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.N_2;
import org.cocos2dx.lib.O_2;

/**
 * Handles one button press on a dialog, either reporting the result to the native side or
 * forwarding an event.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final int kind; // 0 for alert dialog buttons, otherwise forwards the click to the target's listener
	public final Object target; // Request id String for kind 0, otherwise an org.cocos2dx.lib.K_2

	public DialogButtonListener(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int button) {
		switch (kind) {
			case 0:
				// Maps BUTTON_NEGATIVE (-2) to 0, BUTTON_POSITIVE (-1) to 1, BUTTON_NEUTRAL (-3) to 2 and anything else to -1
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new UiActionRunnable((String)target, (button == DialogInterface.BUTTON_POSITIVE) ? 1 : ((button == DialogInterface.BUTTON_NEGATIVE) ? 0 : ((button == DialogInterface.BUTTON_NEUTRAL) ? 2 : -1))));
				dialog.dismiss();
				break;
			default:
				final O_2 hostedDialog = ((org.cocos2dx.lib.K_2)target).a;
				final N_2 listener = hostedDialog.j;
				// The event is sent only when a listener is set; otherwise the click is ignored.
				if (listener != null)
					((ViewEventListener) listener).onEvent(hostedDialog.A, 3);
				break;
		}
	}
}
