/* Stand-in for androidx.appcompat.widget.Toolbar (appcompat AAR, not the real library): the
   platform Toolbar under the appcompat name, inflatable from layouts. */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
