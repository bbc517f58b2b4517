/*
 * Checks that PushNotificationRegisterService, when it handles an intent, sends exactly one
 * non-empty token inside the app as a local broadcast whose action is the service's TAG.
 */
package org.cocos2dx.cpp.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationRegisterServiceTest {
    @Test
    public void broadcastsTheSendersTokenInTheApp() {
        PushNotificationRegisterService service = Robolectric.buildService(PushNotificationRegisterService.class).create().get();
        List<String> tokens = new ArrayList<>();
        // The receiver is registered before onHandleIntent runs, so the broadcast sent during
        // handling is caught. Its filter matches on the TAG action.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter(PushNotificationRegisterService.TAG));
        // The service's handler is called directly with an empty intent instead of going through
        // startService.
        service.onHandleIntent(new Intent());
        // The LocalBroadcastManager stub posts each onReceive to a main-looper handler. Idling the
        // looper runs those pending deliveries; without this step, tokens would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tokens.size());
        assertFalse(tokens.get(0).isEmpty());
    }
}
