package com.eldatec.libs.jni;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Builds and shows an alert dialog and returns its request id as a String. title, message and
 * buttonLabels must be non-null.
 */
public final class AlertDialogCallable implements Callable {
	public final String title;
	public final String message;
	public final int dialogId;
	public final String[] buttonLabels;
	public final boolean cancelable;

	/**
	 * Builds the alert dialog and shows it.
	 *
	 * @param title String containing a title, or empty to hide it
	 * @param message String containing a description of the alert, or empty to hide it
	 * @param buttonLabels Labels for the negative, positive and neutral buttons, in that order; further labels are ignored
	 * @param cancelable Specifies if the user is able to dismiss the alert dialog with the back button or a touch outside
	 */
	public AlertDialogCallable(final String title, final String message, final String[] buttonLabels, final boolean cancelable, final int dialogId) {
		this.title = title;
		this.message = message;
		this.dialogId = dialogId;
		this.buttonLabels = buttonLabels;
		this.cancelable = cancelable;
	}

	@Override
	public final Object call() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxHelper.getActivity(), 2131952530);
		if (!title.isEmpty())
			builder.setTitle(title);
		if (!message.isEmpty())
			builder.setMessage(message);
		// Each dialog takes the next value of the shared counter. The same id is passed to both
		// the button listener and the cancel listener.
		final String requestId = String.valueOf(AlertViewWrapperJNI.nextRequestId++);
		final DialogInterface.OnCancelListener dismissListener = d -> Cocos2dxGLSurfaceView.getInstance().queueEvent(new UiActionRunnable(requestId, -1));
		// One listener serves all three buttons, because the button code tells them apart.
		final DialogButtonListener listener = new DialogButtonListener(requestId, 0);
		if (buttonLabels.length >= 1)
			builder.setNegativeButton(buttonLabels[0], listener);
		if (buttonLabels.length >= 2)
			builder.setPositiveButton(buttonLabels[1], listener);
		if (buttonLabels.length >= 3)
			builder.setNeutralButton(buttonLabels[2], listener);
		final AlertDialog dialog = builder.create();
		// The back button and outside touches follow the same cancelable flag. A cancel goes to
		// the cancel listener, not the button listener.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(dismissListener);
		dialog.show();
		return requestId;
	}
}
