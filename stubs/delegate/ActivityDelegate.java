/* Stand-in for a renamed androidx.appcompat class (delegate.ActivityDelegate, AppCompatDelegate's static state; AAR, not the real library). */
package delegate;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import localization.Locales;

public abstract class ActivityDelegate {
    /** The delegates of the live activities. */
    public static final Set<WeakReference<ActivityDelegate>> activeDelegates = new CopyOnWriteArraySet<>();
    /** Locales the app asked for before API 33, or null. */
    public static volatile Locales requestedLocales;
    /** Set once the per-app locale migration has been checked. */
    public static volatile boolean localesChecked;
}
