/* Stand-in for an R8-renamed internal of the InMobi SDK (com.inmobi.media.Rn, a VAST XML reader; not the real SDK). */
package com.inmobi.media;

import java.io.IOException;
import java.util.ArrayList;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Rn {
    /** Reads the current element's text; [found] becomes true when it is not blank. */
    public static Object a(XmlPullParser parser, Rn holder, Ref.BooleanRef found) {
        try {
            String text = parser.nextText();
            found.element = text != null && !text.trim().isEmpty();
            return text;
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
    }

    /** Reads the current element's text into [items] when it is not blank; [found] then becomes true. */
    public static Object a(XmlPullParser parser, Ref.BooleanRef found, Rn holder, Lambda<?> first, Lambda<?> second,
            ArrayList<Object> items) {
        Object text = a(parser, holder, found);
        if (found.element) items.add(text);
        return text;
    }

    /** Skips the current element and its children. */
    public static Object b(XmlPullParser parser, Rn holder, Ref.BooleanRef found) {
        try {
            int depth = 1;
            while (depth > 0) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) depth++;
                else if (event == XmlPullParser.END_TAG) depth--;
                else if (event == XmlPullParser.END_DOCUMENT) break;
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
        return null;
    }
}
