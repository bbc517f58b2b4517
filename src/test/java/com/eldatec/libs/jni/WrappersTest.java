/*
 * Robolectric tests checking that three Java wrappers pass events on to native code, observed
 * through the list of calls that NativeCalls records. Each test starts from an empty record, and
 * its events are a connectivity broadcast, an SNTP request over loopback UDP, or a background task
 * run. The network test drives the shadow ConnectivityManager and flushes the main looper at once.
 * The SNTP answer arrives on another thread, so that test polls the record while idling the
 * looper.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eldatec.libs.jni.ntp.SntpResponder;

import nativestandin.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WrappersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so calls recorded by an earlier test cannot satisfy a later
     * assertion.
     */
    @Before
    public void clear() {
        NativeCalls.load();
        NativeCalls.clear();
    }

    /**
     * Replaces the active network, then broadcasts the connectivity action and idles the main
     * looper so that any registered receiver has run before this returns; null models having no
     * network at all.
     */
    private void networkChanges(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectivityChangesReachNative() {
        new NetworkWrapper(app);
        NetworkWrapper.registerConnectivityListener();
        // The three states map in order to the expected argument pairs: no network gives
        // false,false; Wi-Fi gives true,true; mobile gives true,false. containsAll ignores order
        // and any extra calls.
        networkChanges(null);
        networkChanges(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        networkChanges(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NativeCalls.calls().toString(), NativeCalls.calls().containsAll(java.util.List.of(
                "NetworkWrapper.onConnectivityChanged[false, false]",
                "NetworkWrapper.onConnectivityChanged[true, true]",
                "NetworkWrapper.onConnectivityChanged[true, false]")));
    }

    @Test
    public void requestTimeReportsTheResponderOffsetUnderItsId() throws Exception {
        SntpResponder server = new SntpResponder(-60000, true);
        // The first address has no SntpResponder behind it and is listed before the real one, so
        // the returned id must still carry the responder's result.
        String id = new NtpPoolWrapper(app).requestTime(new String[]{"127.0.0.1:9", server.address()});
        // The responder's clock is 60 s behind, so the reported offset is expected to be negative
        // and the prefix ends at its minus sign.
        String prefix = "NtpPoolWrapper.onRequestFinished[" + id + ", true, -";
        // Polls at most 200 times at 50 ms, about 10 s, idling the looper so results posted to the
        // main thread are recorded.
        for (int i = 0; i < 200 && !NativeCalls.calls().toString().contains(prefix); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String call = NativeCalls.calls().stream().filter(c -> c.startsWith(prefix)).findFirst().orElse("none");
        // For "…[id, true, -59998]", the text after the prefix minus the closing bracket is 59998,
        // negated to -59998; with no match, parsing "none" throws.
        long offset = -Long.parseLong(call.substring(prefix.length(), call.length() - 1));
        // The 200 ms tolerance absorbs the loopback round trip and the time between the
        // responder's clock read and the client's.
        assertEquals(call, -60000, offset, 200);
    }

    @Test
    public void backgroundTaskRunsInNativeByItsId() throws Exception {
        BackgroundTaskRunner runner = new BackgroundTaskRunner();
        runner.taskId = "task-7";
        // get() blocks until the task has finished, so its native call is already recorded.
        runner.execute().get();
        // Other tests' background threads may still call native; only this job's calls count.
        assertEquals(java.util.List.of("BackgroundTaskSchedulerWrapperJNI.runBackgroundTask[task-7]"), NativeCalls.calls()
                .stream().filter(c -> c.startsWith("BackgroundTaskSchedulerWrapperJNI.")).collect(java.util.stream.Collectors.toList()));
    }
}
