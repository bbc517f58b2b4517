/* Stand-in for a renamed androidx.appcompat helper (delegate.LocaleListParser; AAR, not the real library). */
package delegate;

import android.os.LocaleList;

public final class LocaleListParser {
    private LocaleListParser() {
    }

    public static LocaleList parse(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
