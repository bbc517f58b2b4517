/* Stand-in for a renamed androidx.core class (localization.Locales, LocaleListCompat; AAR, not the real library). */
package localization;

import android.os.LocaleList;

public final class Locales {
    public static final Locales EMPTY = new Locales(new PlatformLocales(LocaleList.getEmptyLocaleList()));

    public final PlatformLocales wrapped;

    public Locales(PlatformLocales wrapped) {
        this.wrapped = wrapped;
    }
}
