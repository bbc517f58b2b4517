/* Stand-in for a renamed androidx.appcompat class (delegate.ActivityDelegateImpl, AppCompatDelegateImpl; AAR, not the real library). */
package delegate;

import android.content.Context;

public class ActivityDelegateImpl extends ActivityDelegate {
    public final Context context;

    public ActivityDelegateImpl(Context context) {
        this.context = context;
    }
}
