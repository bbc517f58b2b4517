/*
 * Static wrappers that reach Android system services and file APIs. Each forwards to one platform
 * call with some arguments fixed or reordered, and none of them keeps state.
 */
package app.dispatch2;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.storage.StorageManager;

import com.bytedance.sdk.openadsdk.oem.IPBroadcastReceiver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class SystemServiceHelpers {

    public static StorageStats queryAppStorageStats(StorageStatsManager storageStatsManager, int uid) throws IOException {
        // Queries storage use for the given uid on the default storage volume; an IOException from
        // the platform call is passed up.
        return storageStatsManager.queryStatsForUid(StorageManager.UUID_DEFAULT, uid);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder() {
        // Requests built from this builder ask for transient focus gain unless the caller sets
        // another gain.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static VibrationEffect createOneShotVibration(int amplitude, long durationMs) {
        // The argument order differs from the platform call: amplitude comes first here but second
        // in createOneShot, so (128, 50L) vibrates for 50 ms at amplitude 128. A non-positive
        // duration, or an amplitude outside 1 to 255 that is not the default-amplitude constant,
        // makes the platform throw IllegalArgumentException.
        return VibrationEffect.createOneShot(durationMs, amplitude);
    }

    public static void doNothing() {
    }

    public static void registerExportedReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Broadcasts from other apps can reach this receiver.
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public static void registerExportedPlatformReceiver(Context context, IPBroadcastReceiver ipReceiver, IntentFilter intentFilter) {
        // This is the same exported registration as above, for a receiver typed as
        // IPBroadcastReceiver.
        context.registerReceiver(ipReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public static void createSymlink(Path link, Path target, FileAttribute<?>[] attributes) throws IOException {
        // Creates link pointing at target. The platform throws FileAlreadyExistsException if link
        // already exists, UnsupportedOperationException where symbolic links are unsupported, and
        // IOException on other I/O failures.
        Files.createSymbolicLink(link, target, attributes);
    }
}
