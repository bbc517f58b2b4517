/* Stand-in for ConstraintLayout's ConstraintSet classes (Layout, PropertySet, Motion, Transform of a Constraint) (not the real library). */
package constraints;

import android.content.Context;
import android.util.AttributeSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConstraintBlock {
    public boolean isGuideline;
    public int helperType = -1;
    public final Map<String, String> attributes = new LinkedHashMap<>();

    public void load(Context context, AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            attributes.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
        }
    }
}
