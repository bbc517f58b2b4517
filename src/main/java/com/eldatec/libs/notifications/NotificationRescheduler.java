/*
 * On any broadcast, builds a fresh controller for the context and, holding that controller's lock,
 * queues a ControllerTask with argument 1 on its task queue.
 */
package com.eldatec.libs.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationRescheduler extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationController controller = new NotificationController(context);
        synchronized (controller) {
            controller.taskQueue.enqueue(new ControllerTask(controller, 1));
        }
    }
}
