/* Stand-in for a renamed Coil helper (imaging.util.UriChecks; not the real library). */
package imaging.util;

import android.net.Uri;
import java.util.List;

public final class UriChecks {
    private UriChecks() {
    }

    /** A file URI into the app's assets (file:///android_asset/...), which a File cannot open. */
    public static boolean isSpecialUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return "file".equals(uri.getScheme()) && !segments.isEmpty() && "android_asset".equals(segments.get(0));
    }
}
