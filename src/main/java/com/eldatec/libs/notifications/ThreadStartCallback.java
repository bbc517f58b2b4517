/*
 * Remote config listener that acts only on completion: onComplete starts a new thread running a
 * NotificationTask with the config and controller. Error, start and cancel do nothing, and each
 * completion starts another thread.
 */
package com.eldatec.libs.notifications;

import com.eldatec.libs.remoteconfig.RemoteConfig;
import app.remoteconfig.RemoteConfigListener;

public final class ThreadStartCallback implements RemoteConfigListener {
	public final RemoteConfig source;
	public final NotificationController state;

	@Override
	public final void onError() {
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onComplete() {
        NotificationController controller = this.state;
        RemoteConfig config = this.source;
		NotificationTask task = new NotificationTask(config, controller);
        Thread thread = new Thread(task);
        thread.start();
	}

	public ThreadStartCallback(RemoteConfig source, NotificationController state) {
		this.source = source;
        this.state = state;
	}
}
