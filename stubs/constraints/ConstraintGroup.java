/* Stand-in for ConstraintLayout's ConstraintSet classes (ConstraintSet) (not the real library). */
package constraints;

import android.content.Context;
import android.util.AttributeSet;
import java.util.HashMap;

public class ConstraintGroup {
    public final HashMap<Integer, ConstraintEntry> constraints = new HashMap<>();

    /** A new entry, its view id read from the android:id attribute. */
    public static ConstraintEntry fromAttributes(Context context, AttributeSet attrs) {
        ConstraintEntry entry = new ConstraintEntry();
        entry.viewId = attrs.getIdAttributeResourceValue(-1);
        entry.layout.load(context, attrs);
        return entry;
    }
}
