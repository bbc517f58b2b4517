/* Stand-in for an R8-renamed internal of Google Play services measurement (its preferences holder, named app.adapter2.PreferenceStore here; not the real SDK). */
package app.adapter2;

import android.content.SharedPreferences;

public interface PreferenceStore {
    SharedPreferences getPreferences();
}
