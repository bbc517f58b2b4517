/*
 * Drives every share method of SharingManagerWrapper on a plain activity and checks the intents
 * started and the results native receives. Each result is sent as [share id, code]. Shares that
 * open another app report code 4 at once and report their final outcome later through
 * handleActivityResult. Unavailable targets report code 0, and a missing file reports code 3. The
 * codes are those listed above the final assertion.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SharingManagerWrapperTest {

    @Test
    public void eachShareStartsItsIntentAndReportsItsResult() throws Exception {
        NativeCalls.load();
        NativeCalls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        // One activity is registered for text sends from the WhatsApp package, so that share finds
        // a target and the Twitter and Instagram shares do not.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        File image = new File(activity.getFilesDir(), "shot.png");
        // A real file under getFilesDir() is needed so the photo share can turn its path into a
        // content URI.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        SharingManagerWrapper sharing = new SharingManagerWrapper(activity);

        // The link share starts a chooser for result with request code 104; the text inside it is
        // title, description and link separated by blank lines.
        sharing.shareLinkOnFacebook(1, "T", "D", "http://l", null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        assertEquals("T\n\nD\n\nhttp://l", started.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        sharing.sharePhotoOnFacebook(2, image.getPath());
        Uri stream = shadow.getNextStartedActivityForResult().intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is exposed through the app's FileProvider authority under the "shared" path,
        // not as a file URI.
        assertEquals("content://com.cyrator.blockcraft.ShareFileProvider/shared/shot.png", stream.toString());
        // A null path reports [3, 3], a failure, and starts no activity.
        sharing.sharePhotoOnFacebook(3, null);
        // The clipboard share completes at once with [4, 1].
        sharing.shareToClipboard(4, "copied", "");
        assertEquals("copied", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        sharing.shareOnTwitter(5, "t", "u", "");
        // The email share uses request code 103 and reports [6, 4] while it is open.
        sharing.shareOnEmail(6, "subject", "body", "", false);
        assertEquals(103, shadow.getNextStartedActivityForResult().requestCode);
        sharing.shareOnInstagram(7, "");
        sharing.shareOnWhatsapp(8, "hi", "");
        // The WhatsApp share targets the registered ContactPicker component directly.
        assertEquals("com.whatsapp.ContactPicker", shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Code 101 with RESULT_OK completes share 8 as [8, 1], so 101 is the WhatsApp request.
        sharing.handleActivityResult(101, Activity.RESULT_OK, null);
        // Shares 1 and 2 both used code 104, and the cancel is reported for 2, the later share on
        // that code.
        sharing.handleActivityResult(104, Activity.RESULT_CANCELED, null);

        List<String> results = new ArrayList<>();
        // Stripping the method name leaves only the bracketed arguments of each call.
        for (String call : NativeCalls.calls()) results.add(call.replace("SharingManagerWrapper.notifySharingResults", ""));
        // 0 unavailable, 1 success, 2 cancelled, 3 failed, 4 opened
        assertEquals("[[1, 4], [2, 4], [3, 3], [4, 1], [5, 0], [6, 4], [7, 0], [8, 4], [8, 1], [2, 2]]", results.toString());
    }
}
