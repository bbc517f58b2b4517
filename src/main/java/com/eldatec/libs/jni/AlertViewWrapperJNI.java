/*
 * Shows a blocking alert for native code: show runs an AlertDialogCallable on the UI thread
 * through a FutureTask and waits for its string result, returning "" when the activity is
 * finishing or anything fails. onDismissed passes dismissals back to native code.
 */
package com.eldatec.libs.jni;

import java.util.concurrent.FutureTask;
import com.eldatec.libs.jni.logger.Logger;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AlertViewWrapperJNI {
	public static long nextRequestId = 1L;

	private static native void dismissed(String text, int callbackId);
    
	public static String show(String text, String title, String[] button_array, boolean showAfterActivation, int requestId) {

		if (Cocos2dxHelper.getActivity().isFinishing())
			return "";

		FutureTask<String> future = new FutureTask<String>(new AlertDialogCallable(title, text, button_array, showAfterActivation, requestId));
		try {
			Cocos2dxHelper.getActivity().runOnUiThread(future);
			return future.get();
		} catch (Exception ex) {
			Logger.debug("AlertViewWrapperJNI show failed: " + ex);
			return "";
		}
	}
	public static void onDismissed(int requestId, String text) {
		dismissed(text, requestId);
	}
}
