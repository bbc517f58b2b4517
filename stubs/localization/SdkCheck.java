/* Stand-in for a renamed androidx.core helper (localization.SdkCheck; AAR, not the real library). */
package localization;

import android.os.Build;

public final class SdkCheck {
    private SdkCheck() {
    }

    /** True from API 33, where the platform keeps per-app locales. */
    public static boolean hasSystemLocales() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
