/*
 * Robolectric tests of the notification library. They drive it through NotificationManager, the
 * native-facing NotificationManagerJNI wrapper, the push service and broadcast receivers, then
 * check the shadow AlarmManager, the shadow system notification manager and the shared
 * NotificationUtils state. Much of the work finishes off the test thread, so checks go through
 * await, which idles the main looper and polls for up to 20 s. setUp drops the shared state and
 * builds a fresh activity, and wrapper() swaps in AppActivity. Some tests serve content from a
 * local HttpServer or read the state file in the app's files directory.
 */
package com.eldatec.libs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.cyrator.blockcraft.AppActivity;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.jni.CoreActivity;
import com.eldatec.libs.jni.NotificationManagerJNI;
import com.eldatec.libs.remoteconfig.RemoteConfig;
import nativestandin.NativeCalls;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import javax.imageio.ImageIO;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import pushconfig.PushSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    /**
     * Extra key that the launch intent started from a tapped notification must carry.
     */
    private static final String INFO = "com.eldatec.libs.notifications.extra.notification_info";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        // The state is process-wide; dropping it keeps schedules and events from an earlier test
        // out of this one.
        NotificationUtils.INSTANCE.setState(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
    }

    private List<String> schedules() {
        List<String> codes = new ArrayList<>();
        // Codes of the notifications still stored as scheduled, in the state's order.
        for (NotificationInfo info : NotificationUtils.INSTANCE.getState().getSchedules()) codes.add(info.getCode());
        return codes;
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper before testing the condition, so work posted there is
        // counted; after 20 s it fails, naming what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A server on 127.0.0.1 that records each request's path and body and answers with body. */
    private static HttpServer server(List<String> requests, byte[] body) throws Exception {
        // Port 0 takes any free port. The handler runs on server threads, so callers pass a
        // synchronized list.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(exchange.getRequestURI().getPath() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 tells HttpServer that no response body follows, which is needed when
            // body is empty.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** True while a background save of the notification state runs or waits for the state's lock. */
    private static boolean saving() {
        // Matches any thread whose stack holds a frame of NotificationStateSaver itself; frames of
        // its nested classes have other names and do not count.
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().equals(NotificationStateSaver.class.getName()));
    }

    private static String readSaved(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as empty, so await keeps polling until the save
            // lands.
            return "";
        }
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private NotificationManager manager(boolean remote) {
        // Enabled, with the default icon and title "Game"; remote decides whether push is enabled.
        NotificationConfig config = new NotificationConfig().setEnabled(true).setRemoteEnabled(remote);
        config.useDefaultIcon();
        config.setDefaultTitle("Game");
        return NotificationManager.init(activity).withDefaultConfig(config).withUserId("player-1").build();
    }

    private static NotificationInfo info(String code, int delay) {
        return new NotificationInfo().withCode(code).withText("Your crops are ready").withTicker("t")
                .withTargetMain(true).withTitle("Farm").withDelayInSeconds(delay);
    }

    /** The launcher's notification wrapper, configured as native code does at start. */
    private NotificationManagerJNI wrapper() {
        // The wrapper's arguments match the user id, app name and project number that the push
        // test sets on its config directly.
        NativeCalls.load();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NotificationManagerJNI wrapper = CoreActivity.getNotificationManager();
        wrapper.configure("player-1", "blockcraft", "1234");
        return wrapper;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void scheduledNotificationSetsAnAlarmThatPostsItWhenFired() throws Exception {
        // A 60 s delay must give an RTC_WAKEUP alarm between 50 and 60 s ahead, leaving up to 10 s
        // for the await.
        wrapper().scheduleLocalNotification("crops", utf8("Farm"), utf8("Your crops are ready"), 60);
        await("alarm", () -> !alarms().isEmpty());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long inMs = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(inMs > 50_000 && inMs <= 60_000);

        // Sending the alarm's PendingIntent stands for the alarm firing; the await then needs both
        // the posted notification and its removal from the stored schedules.
        alarm.operation.send();
        await("notification", () -> !posted().isEmpty() && schedules().isEmpty());
        Notification shown = posted().get(0);
        assertEquals("Farm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("GENERAL_GAME_NOTIFICATIONS", shown.getChannelId());
        assertEquals(0x7f08027d, shown.getSmallIcon().getResId());
        assertTrue(schedules().isEmpty());
    }

    @Test
    public void rescheduledNotificationFiresWithItsNewText() throws Exception {
        NotificationManagerJNI wrapper = wrapper();
        wrapper.scheduleLocalNotification("crops", utf8("Farm"), utf8("Your crops are growing"), 60);
        await("alarm", () -> !alarms().isEmpty());
        // Same code again with a 120 s delay: exactly one alarm must remain, and a trigger beyond
        // 100 s shows it replaced the first rather than adding to it.
        wrapper.scheduleLocalNotification("crops", utf8("Farm"), utf8("Your crops are ready"), 120);
        await("new alarm", () -> alarms().size() == 1 && alarms().get(0).getTriggerAtMs() - System.currentTimeMillis() > 100_000);

        alarms().get(0).operation.send();
        await("notification", () -> !posted().isEmpty());
        assertEquals("Your crops are ready", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void scheduleOnTakesEpochSecondsAndIgnoresPastTimes() throws Exception {
        NotificationManagerJNI wrapper = wrapper();
        long now = System.currentTimeMillis() / 1000;
        // A time 10 s in the past is expected to leave nothing stored, so only "crops" remains,
        // 7200 s ahead.
        wrapper.scheduleLocalNotificationOn("late", utf8("Farm"), utf8("Too late"), now - 10);
        wrapper.scheduleLocalNotificationOn("crops", utf8("Farm"), utf8("Your crops are ready"), now + 7200);
        await("alarm", () -> !alarms().isEmpty() && !schedules().isEmpty());
        long inMs = alarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(inMs > 7_100_000 && inMs <= 7_200_000);
        assertEquals(Collections.singletonList("crops"), schedules());
    }

    @Test
    public void remoteConfigTurnsOnRetentionNotifications() throws Exception {
        RemoteConfig remote = RemoteConfig.Companion.init(app).withPassiveMode(true).disableABTestInitialization().build();
        NotificationConfig config = new NotificationConfig().setEnabled(true);
        config.useDefaultIcon();
        NotificationManager.init(activity).withRemoteConfig(remote).withDefaultConfig(config).build();
        // Data is set after build, so the manager must react to a config update. retentionDays [3]
        // means 3 × 86,400,000 = 259,200,000 ms, the upper bound checked below.
        remote.setData("{\"TFGNotifications\":{\"retentionTitle\":\"We miss you\","
                + "\"retentionDays\":[3],\"retentionMessages\":[\"Your farm waits\"]}}");
        await("retention alarm", () -> !alarms().isEmpty() && schedules().contains("retention"));
        long inMs = alarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(inMs > 259_000_000 && inMs <= 259_200_000);
    }

    @Test
    public void clearAndClearSchedulesCancelAlarms() throws Exception {
        NotificationManager manager = manager(false);
        manager.notify(info("crops", 60));
        manager.notify(info("chest", 120));
        // Alarm and schedule counts are both awaited, because they update separately.
        await("two alarms", () -> alarms().size() == 2 && schedules().size() == 2);

        manager.clearSchedules("crops");
        await("one alarm", () -> alarms().size() == 1 && schedules().size() == 1);
        assertEquals(Collections.singletonList("chest"), schedules());

        manager.clear();
        await("no alarm", () -> alarms().isEmpty() && schedules().isEmpty());
        assertTrue(schedules().isEmpty());
    }

    @Test
    public void invalidNotificationsAreDroppedAndUndelayedOnesShowAtOnceWithTheirImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG, served as the big picture so the posted notification can carry
        // EXTRA_PICTURE.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = server(Collections.synchronizedList(new ArrayList<>()), png.toByteArray());
        try {
            NotificationManager manager = manager(false);
            // An empty code and a notification with no text are expected to post nothing and arm
            // no alarm, as the empty alarms list shows.
            manager.notify(info("", 60));
            manager.notify(new NotificationInfo().withCode("notext").withDelayInSeconds(60));
            NotificationInfo now = info("now", 0).withBigPictureUrl(url(server) + "chest.png");
            // With scheduleDelays emptied, this notification is expected to post at once instead
            // of arming an alarm.
            now.scheduleDelays.clear();
            manager.notify(now);
            await("immediate notification", () -> !posted().isEmpty());
            assertTrue(alarms().isEmpty());
            Notification shown = posted().get(0);
            assertEquals("Farm", shown.extras.getString(Notification.EXTRA_TITLE));
            assertTrue(shown.extras.containsKey(Notification.EXTRA_PICTURE));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pushMessageIsShownAndTapOpensTheGameAndLogsAcceptance() throws Exception {
        // Remote enabled so the push service shows incoming messages; the bundle's jobId later
        // appears as campaign_id.
        manager(true);
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("title", "Sale");
        bundle.putString("body", "50% off");
        bundle.putString("jobId", "campaign-7");
        Robolectric.buildService(FcmMessageListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        await("push notification", () -> !posted().isEmpty());
        Notification shown = posted().get(0);
        assertEquals("50% off", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ComponentName launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        // The tap goes to NotificationActivity. It must start the launcher activity with the INFO
        // extra, record the acceptance as the last pending event and finish.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
        Intent started = shadowOf(opened).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertTrue(started.hasExtra(INFO));
        List<NotificationEvent> events = NotificationUtils.INSTANCE.getState().getPendingEvents();
        NotificationEvent accepted = events.get(events.size() - 1);
        assertEquals("catalog.libs.notifications.NotificationAccepted", accepted.getName());
        assertEquals("campaign-7", accepted.getAnalyticsEvent().getParameters().get("campaign_id"));
        assertEquals("PUSH_NOTIFICATION", accepted.getAnalyticsEvent().getParameters().get("source"));
        assertTrue(opened.isFinishing());
    }

    @Test
    public void dismissedNotificationIsSavedWithItsEvent() throws Exception {
        NotificationInfo now = info("now", 0);
        now.scheduleDelays.clear();
        manager(false).notify(now);
        await("notification", () -> !posted().isEmpty());
        // Sending deleteIntent stands for the user dismissing it; the event must then reach the
        // state file on disk.
        posted().get(0).deleteIntent.send();
        File saved = new File(app.getFilesDir(), "NotificationState.txt");
        await("saved dismissal", () -> readSaved(saved).contains("catalog.libs.notifications.NotificationDismissed"));
    }

    @Test
    public void requestPermissionGoesThroughGetPermissionsActivity() {
        NotificationManager manager = manager(false);
        // The permission is not granted at first, so the request goes through
        // GetPermissionsActivity.
        assertFalse(manager.hasPermission());
        manager.requestPermission();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), request.getComponent().getClassName());

        Activity permissions = Robolectric.buildActivity(GetPermissionsActivity.class, request).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        permissions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Idles so work posted by the result handler runs before the checks; afterwards no
        // NotificationController receiver may stay registered.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(permissions.isFinishing());
        assertTrue(manager.hasPermission());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof NotificationController));
    }

    @Test
    public void afterRebootStoredSchedulesAreArmedAgain() throws Exception {
        manager(false).notify(info("crops", 3600));
        File saved = new File(app.getFilesDir(), "NotificationState.txt");
        await("saved schedule", () -> !alarms().isEmpty() && saved.exists() && readSaved(saved).contains("crops"));
        // As after a restart, no save of the earlier run may still be rewriting the file when it is read.
        await("earlier saves", () -> !saving());
        PendingIntent operation = alarms().get(0).operation;
        // Cancelling the alarm and dropping in-memory state leaves only the saved file, as after a
        // reboot.
        app.getSystemService(AlarmManager.class).cancel(operation);
        NotificationUtils.INSTANCE.setState(null);

        new NotificationRescheduler().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        await("rescheduled alarm", () -> !alarms().isEmpty() && !schedules().isEmpty());
        // More than 3,500,000 ms ahead shows the rearmed alarm is still about an hour out.
        assertTrue(alarms().get(0).getTriggerAtMs() - System.currentTimeMillis() > 3_500_000);
        assertEquals(Collections.singletonList("crops"), schedules());
    }

    @Test
    public void enablePushRegistersTheTokenWithTheBackend() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = server(requests, new byte[0]);
        try {
            // baseUrl is static, so finally restores it and later tests do not reach this local
            // server.
            PushSettings.baseUrl = url(server);
            // As the wrapper's configure builds it once the analytics session has started.
            activity = Robolectric.buildActivity(AppActivity.class).get();
            NotificationConfig config = new NotificationConfig().setGcmAppName("blockcraft").setGcmProjectNumber("1234")
                    .setEnabled(true).setRemoteEnabled(true);
            config.useDefaultIcon();
            NotificationManager.init(activity).withAnalyticsManager(AnalyticsManager.init(activity, null).finishInit())
                    .withDefaultConfig(config).withUserId("player-1").build().enablePush("5678");
            // The server answers 200 with no body; the request is recorded as the path
            // "/apps/blockcraft/tokens" and then a body with the token and user id.
            await("token registration", () -> !requests.isEmpty());
            String request = requests.get(0);
            assertTrue(request, request.startsWith("/apps/blockcraft/tokens "));
            String token = NotificationUtils.INSTANCE.getState().getGcmToken();
            assertTrue(request, request.contains("\"token\":\"" + token + "\"") && request.contains("\"userId\":\"player-1\""));
            // Registration is marked valid only after the backend call completes, so this is
            // awaited separately.
            await("registration time", () -> NotificationUtils.INSTANCE.getState().isTfgRegistrationValid());
        } finally {
            server.stop(0);
            PushSettings.baseUrl = "https://push-api.service.example/";
        }
    }
}
