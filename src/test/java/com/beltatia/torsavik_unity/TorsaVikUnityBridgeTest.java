/*
 * Drives TorsaVikUnityBridge the way the native caller would and checks what NativeCalls recorded
 * as reaching native code. The success test installs a Play Store package whose certificate digest
 * is listed in trustedDigests, plus a provider that answers age-signal calls. It also serves an
 * enabled config from a LocalServer whose URL is placed in the torsavik.configUrl system property.
 * The failure test serves HTTP 500 and expects a failure callback, with the ad-identifier flag
 * left off. await pumps the main looper while background work completes.
 */
package com.beltatia.torsavik_unity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import adsmanager.core.LocalServer;
import com.eldatec.libs.jni.TorsaVikCallbackJNI;
import nativestandin.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

/** The native side plays the bridge's caller: initialize, requestAgeSignals with TorsaVikCallbackJNI. */
@RunWith(RobolectricTestRunner.class)
public class TorsaVikUnityBridgeTest {

    /** Play Store's age-signals provider as the stand-in client reaches it. */
    public static class PlayStoreSignals extends ContentProvider {
        /**
         * Answers every call method with status 1 and an age range of 9 to 12, which native must
         * later receive as [9, 12, 1].
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putInt("userStatus", 1);
            answer.putInt("ageLower", 9);
            answer.putInt("ageUpper", 12);
            return answer;
        }
        /**
         * Only call gives an answer; query and the other operations return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a looper idle plus a 20 ms sleep, about 10 seconds. It returns
        // silently on timeout, so the assertions that follow report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void resolvedSignalsReachNativeAndSetSwapFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Signature cert = new Signature(new byte[] {1, 2, 3, 4});
        StringBuilder hex = new StringBuilder();
        // %02x gives two lowercase hex digits per byte, 64 characters for the 32-byte SHA-256
        // digest, in the form trustedDigests holds.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(cert.toByteArray())) hex.append(String.format("%02x", b));
        service.SignatureVerifier.trustedDigests.add(hex.toString());
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.versionCode = 82380000;
        playStore.signatures = new Signature[] {cert};
        shadowOf(app.getPackageManager()).installPackage(playStore);
        // Registers PlayStoreSignals under the com.android.vending.agesignals authority.
        Robolectric.buildContentProvider(PlayStoreSignals.class).create("com.android.vending.agesignals");
        try (LocalServer config = new LocalServer(200, "{\"enabled\":true}")) {
            // Set before initialize so the bridge fetches its config from this server, and cleared
            // in finally so the other test can set its own.
            System.setProperty("torsavik.configUrl", config.url() + "/config");
            NativeCalls.load();
            // Empties the record so later checks see calls made after this point.
            NativeCalls.clear();
            assertTrue(TorsaVikUnityBridge.initialize("player-1", "development"));
            TorsaVikUnityBridge.requestAgeSignals(app, new TorsaVikCallbackJNI());
            // Waits until the flag is set and native has been called at least once.
            await(() -> TorsaVikUnityBridge.isLimitingAdIdentifier() && !NativeCalls.calls().isEmpty());
            assertTrue(NativeCalls.calls().contains("TorsaVikCallbackJNI.nativeOnAgeSignalsResolved[9, 12, 1]"));
            assertTrue(TorsaVikUnityBridge.isLimitingAdIdentifier());
            // The first request the config server saw must carry the project, player id, platform,
            // environment and scope; the full request line is the failure message.
            assertTrue(config.requests.get(0), config.requests.get(0).startsWith(
                    "GET /config?project=platform-admin&player_id=player-1&platform=android&environment=development&configuration_scopes=age-assurance-sdk"));
        } finally {
            System.clearProperty("torsavik.configUrl");
        }
    }

    @Test
    public void failedRequestReportsToNativeAndFlagFailsClosed() throws Exception {
        try (LocalServer config = new LocalServer(500, "down")) {
            System.setProperty("torsavik.configUrl", config.url() + "/config");
            NativeCalls.load();
            NativeCalls.clear();
            TorsaVikUnityBridge.initialize("player-2", "production");
            TorsaVikUnityBridge.requestAgeSignals(RuntimeEnvironment.getApplication(), new TorsaVikCallbackJNI());
            // Only this bridge's calls count: other tests' threads may still call native.
            java.util.function.Supplier<String> first = () -> NativeCalls.calls().stream()
                    .filter(c -> c.startsWith("TorsaVikCallbackJNI.")).findFirst().orElse("");
            // Waits for a callback from this bridge and for the server to have received a request.
            await(() -> !first.get().isEmpty() && !config.requests.isEmpty());
            // The first bridge callback must be the failure one with -2 as its first argument; the
            // whole call list is the failure message.
            assertTrue(NativeCalls.calls().toString(), first.get().startsWith("TorsaVikCallbackJNI.nativeOnAgeSignalsFailed[-2, "));
            assertFalse(TorsaVikUnityBridge.isLimitingAdIdentifier());
        } finally {
            System.clearProperty("torsavik.configUrl");
        }
    }
}
