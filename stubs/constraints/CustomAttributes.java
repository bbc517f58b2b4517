/* Stand-in for ConstraintLayout's ConstraintSet classes (ConstraintAttribute.parse) (not the real library). */
package constraints;

import android.content.Context;
import android.util.Xml;
import java.util.HashMap;
import org.xmlpull.v1.XmlPullParser;

public final class CustomAttributes {
    private CustomAttributes() {
    }

    public static void parse(Context context, XmlPullParser parser, HashMap<String, Object> custom) {
        android.util.AttributeSet attrs = Xml.asAttributeSet(parser);
        String name = null;
        Object value = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            if (attr.endsWith("attributeName")) {
                name = attrs.getAttributeValue(i);
            } else {
                // Values are kept as raw strings here, while ConstraintAttribute.parse converts
                // the custom value into a typed attribute.
                value = attrs.getAttributeValue(i);
            }
        }
        if (name != null) {
            custom.put(name, value);
        }
    }
}
