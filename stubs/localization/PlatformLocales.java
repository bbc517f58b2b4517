/* Stand-in for a renamed androidx.core class (localization.PlatformLocales, LocaleListCompat's platform wrapper; AAR, not the real library). */
package localization;

import android.os.LocaleList;

public final class PlatformLocales {
    public final LocaleList localeList;

    public PlatformLocales(LocaleList localeList) {
        this.localeList = localeList;
    }
}
