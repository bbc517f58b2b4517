/*
 * Launches Android share intents for native requests, each identified by a requestId, and reports
 * outcomes through the native notifySharingResults using the status codes defined below.
 * App-specific shares pin the intent to an installed package and report UNAVAILABLE when none
 * matches. Images are first copied into the app cache and exposed through a FileProvider URI. Most
 * launches report OPENED at once; the final SUCCESS or CANCELLED arrives only when the host
 * forwards onActivityResult to handleActivityResult, which matches the request code to the last
 * requestId stored for that channel.
 */
package com.eldatec.libs.jni;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.jni.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A class that encapsulates sharing operations.
 */
public class SharingManagerWrapper implements SharingManagerJNI {

    /**
     * Status values sent as the result argument of notifySharingResults.
     */
    private static final int UNAVAILABLE = 0;
    private static final int SUCCESS = 1;
    private static final int CANCELLED = 2;
    private static final int FAILED = 3;
    private static final int OPENED = 4;

    /**
     * Request codes passed to startActivityForResult and matched again in handleActivityResult.
     */
    private static final int TWITTER_INTENT_CODE = 100;
    private static final int WHATSAPP_INTENT_CODE = 101;
    private static final int INSTAGRAM_INTENT_CODE = 102;
    private static final int EMAIL_INTENT_CODE = 103;
    private static final int SHARE_INTENT_CODE = 104;

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    private static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";

    private ClipboardManager clipboardManager;
    private Activity activity;
    /**
     * Most recent requestId for each channel; a newer request on the same channel replaces it, so
     * only that request receives the activity result.
     */
    private int lastTwitterId = -1;
    private int lastWhatsappId = -1;
    private int lastInstagramId = -1;
    private int lastEmailId = -1;
    private int lastShareId = -1;

    public SharingManagerWrapper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fetched from the activity on first use and cached.
     */
    private ClipboardManager getClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    /**
     * Checks every channel, but only the one whose request code matches acts; result codes other
     * than OK and CANCELED produce no notification.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handleActityResultFor(requestCode, resultCode, TWITTER_INTENT_CODE, lastTwitterId);
        handleActityResultFor(requestCode, resultCode, WHATSAPP_INTENT_CODE, lastWhatsappId);
        handleActityResultFor(requestCode, resultCode, INSTAGRAM_INTENT_CODE, lastInstagramId);
        handleActityResultFor(requestCode, resultCode, EMAIL_INTENT_CODE, lastEmailId);
        handleActityResultFor(requestCode, resultCode, SHARE_INTENT_CODE, lastShareId);
    }

    // --------------------------------------------------------------------------------
    // SharingManagerJNI
    // --------------------------------------------------------------------------------

    @Override
    public void shareLinkOnFacebook(int requestId, String title, String description, String link, String imagePath) {
        // Builds a generic plain-text chooser share, not pinned to any package.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Non-empty parts are joined by blank lines: title "Hi" and link "x" with no description
        // give "Hi\n\nx".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.append(title);
        }
        if (!TextUtils.isEmpty(description)) {
            if (builder.length() > 0) {
                builder.append("\n\n");
            }
            builder.append(description);
        }
        if (!TextUtils.isEmpty(link)) {
            if (builder.length() > 0) {
                builder.append("\n\n");
            }
            builder.append(link);
        }
        if (builder.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        }
        if (!TextUtils.isEmpty(link)) {
            // The title extra falls back to the link when no title is given.
            intent.putExtra(Intent.EXTRA_TITLE, TextUtils.isEmpty(title) ? link : title);
        }

        lastShareId = requestId;
        activity.startActivityForResult(Intent.createChooser(intent, null), SHARE_INTENT_CODE);
        // OPENED is reported as soon as the chooser starts; a later SUCCESS or CANCELLED for the
        // same requestId can follow through handleActivityResult.
        notifySharingResults(requestId, OPENED);
    }

    @Override
    public void sharePhotoOnFacebook(int requestId, String imagePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            attachStreamURI(intent, imagePath, "image/*");

            lastShareId = requestId;
            activity.startActivityForResult(Intent.createChooser(intent, null), SHARE_INTENT_CODE);
            notifySharingResults(requestId, OPENED);
        } catch (Exception e) {
            // attachStreamURI handles its own IOException, so this reports FAILED for any other
            // exception thrown while building or launching the share.
            notifySharingResults(requestId, FAILED);
            Logger.warn("Failed to share photo", e);
        }
    }

    @Override
    public void shareToClipboard(int requestId, String text, String url) {
        // The clipboard is written on the UI thread, and the result is reported from that thread
        // too.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager manager = getClipboardManager();

                    // Without a URL the text is both label and content; with one, a raw URI clip
                    // labelled with the text is stored.
                    if (TextUtils.isEmpty(url)) {
                        ClipData clip = ClipData.newPlainText(text, text);
                        manager.setPrimaryClip(clip);
                    } else {
                        ClipData clip = ClipData.newRawUri(text, Uri.parse(url));
                        manager.setPrimaryClip(clip);
                    }

                    notifySharingResults(requestId, SUCCESS);
                } catch (Exception e) {
                    Logger.warn("Failed to copy to clipboard", e);
                    notifySharingResults(requestId, FAILED);
                }
            }
        });
    }

    @Override
    public void shareOnTwitter(int requestId, String title, String url, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.append(title);
        }
        // Title and URL are joined by a single space, e.g. "Score" and "u" give "Score u".
        if (!TextUtils.isEmpty(url)) {
            if (builder.length() > 0) {
                builder.append('\u0020');
            }
            builder.append(url.toString());
        }
        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

        intent.setType("text/plain");

        if (!TextUtils.isEmpty(imagePath)) {
            attachStreamURI(intent, imagePath, "image/*");
        }

        // Package matching runs after the type and extras are set, because queryIntentActivities
        // resolves against the intent as built. Unlike the other app shares, no OPENED is sent
        // after a Twitter launch.
        if (!configurePackage(intent, TWITTER_PACKAGE_NAME)) {
            // The app isn't installed.
            notifySharingResults(requestId, UNAVAILABLE);
            return;
        }

        lastTwitterId = requestId;
        activity.startActivityForResult(intent, TWITTER_INTENT_CODE);
    }

    @Override
    public void shareOnEmail(int requestId, String title, String text, String imagePath, boolean isHTML) {
        // An empty image path uses ACTION_SENDTO with a mailto URI; with an image it uses
        // ACTION_SEND so an attachment can be added.
        Intent intent = new Intent(imagePath.isEmpty() ? Intent.ACTION_SENDTO : Intent.ACTION_SEND,
                Uri.fromParts("mailto", "", null));
        // HTML text is converted to styled text with Html.fromHtml; otherwise the raw string is
        // sent.
        intent.putExtra(Intent.EXTRA_TEXT, isHTML ? (CharSequence) Html.fromHtml(text) : (CharSequence) text);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);

        if (!TextUtils.isEmpty(imagePath)) {
            attachStreamURI(intent, imagePath, "application/image");
        }

        lastEmailId = requestId;
        activity.startActivityForResult(Intent.createChooser(intent, "Email"), EMAIL_INTENT_CODE);
        notifySharingResults(requestId, OPENED);
    }

    @Override
    public void shareOnInstagram(int requestId, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // Only an image is shared here; with no image path the intent carries no type or stream.
        if (!TextUtils.isEmpty(imagePath)) {
            attachStreamURI(intent, imagePath, "image/*");
        }

        if (!configurePackage(intent, INSTAGRAM_PACKAGE_NAME)) {
            // Instagram isn't installed.
            notifySharingResults(requestId, UNAVAILABLE);
            return;
        }

        lastInstagramId = requestId;
        activity.startActivityForResult(intent, INSTAGRAM_INTENT_CODE);
        notifySharingResults(requestId, OPENED);
    }

    @Override
    public void shareOnWhatsapp(int requestId, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
        }

        if (!TextUtils.isEmpty(imagePath)) {
            attachStreamURI(intent, imagePath, "image/*");
        }

        if (!configurePackage(intent, WHATSAPP_PACKAGE_NAME)) {
            // Whatsapp isn't installed.
            notifySharingResults(requestId, UNAVAILABLE);
            return;
        }

        lastWhatsappId = requestId;
        activity.startActivityForResult(intent, WHATSAPP_INTENT_CODE);
        notifySharingResults(requestId, OPENED);
    }

    // --------------------------------------------------------------------------------
    // Native Methods
    // --------------------------------------------------------------------------------

    public native void notifySharingResults(int requestId, int result);

    // --------------------------------------------------------------------------------
    // Utils Methods
    // --------------------------------------------------------------------------------

    private Uri createUriForSharing(String inPath) throws IOException {
        // Copy the file we are sharing into the cache folder /shared/ so the
        // file provider can serve it.
        File to = new File(inPath);

        // The source is copied into the cache's shared folder under its own file name, so sources
        // with the same name overwrite each other's copy; mkdir just returns false when the folder
        // already exists.
        File sharedFolder = new File(activity.getCacheDir() + "/shared");
        sharedFolder.mkdir();
        File fromFile = new File(sharedFolder, to.getName());

        // Copy the file to shared.
        FileUtils.copyFile(to, fromFile);

        // getUriForFile throws IllegalArgumentException unless this authority names a FileProvider
        // declared for the app whose paths cover the shared folder; attachStreamURI catches only
        // IOException.
        return FileProvider.getUriForFile(activity,
                "com.cyrator.blockcraft.ShareFileProvider", fromFile);
    }

    /**
     * Picks the first resolved activity whose package name starts with the given name and pins the
     * intent to that component; on no match it returns false and leaves the intent untargeted.
     */
    private boolean configurePackage(Intent intent, String packageName) {
        PackageManager manager = activity.getPackageManager();
        List<ResolveInfo> info = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo app : info) {
            // Check if the target app is installed.
            if (app.activityInfo.packageName.startsWith(packageName)) {
                final ActivityInfo activityInfo = app.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                return true;
            }
        }
        return false;
    }

    /**
     * On an IOException the share goes on without the stream, permission flag or new type, and the
     * problem is only logged.
     */
    private void attachStreamURI(Intent intent, String imagePath, String mime) {
        try {
            Uri uri = createUriForSharing(imagePath);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType(mime);
        } catch (IOException e) {
            Logger.warn("Failed to create URI for sharing file: " + imagePath, e);
        }
    }

    /**
     * shareId is the stored last id for the channel, so it is -1 when no request of that kind has
     * been made.
     */
    private void handleActityResultFor(int requestCode, int resultCode,
                                       final int requestCodeFor, int shareId) {
        if (requestCode == requestCodeFor) {
            if (resultCode == Activity.RESULT_OK) {
                // Success.
                notifySharingResults(shareId, SUCCESS);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                notifySharingResults(shareId, CANCELLED);
            }
        }
    }
}
