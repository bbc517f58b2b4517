/* Stand-in for a renamed androidx.appcompat helper (delegate.LocaleManagerCalls, the API 33 LocaleManager calls; AAR, not the real library). */
package delegate;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class LocaleManagerCalls {
    private LocaleManagerCalls() {
    }

    public static LocaleList getLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
