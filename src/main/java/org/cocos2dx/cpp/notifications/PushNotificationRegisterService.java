/*
 * Fetches a GCM registration token for the sender id in resources, on the IntentService worker
 * thread, and hands it to in-process listeners by local broadcast. Any failure is only logged, so
 * no broadcast is sent.
 */
package org.cocos2dx.cpp.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cyrator.blockcraft.R;
import com.google.android.gms.iid.InstanceID;

public class PushNotificationRegisterService extends IntentService {
	public static final String TAG = "PushNotificationRegister";

	public PushNotificationRegisterService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			InstanceID instanceID = InstanceID.getInstance(this);

			String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
							"GCM", null);

			forwardTokenToRegister(token);

		} catch (Exception e) {
			Log.w("cocos-craft", "Failed to obtain GCM Registration token.", e);
		}
	}

	// Forward token to receiving broadcast
	protected void forwardTokenToRegister(String token) {
		// Receivers must register for the action equal to TAG and read the "token" extra.
		Intent intent = new Intent(TAG);
		intent.putExtra("token", token);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
