/* Stand-in for a renamed Coil class (imaging.UriContext, the request options a mapper gets; not the real library). */
package imaging;

import android.content.Context;

public final class UriContext {
    public final Context context;

    public UriContext(Context context) {
        this.context = context;
    }
}
