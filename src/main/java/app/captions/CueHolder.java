/*
 * Wraps one caption cue built from the given text, alignment, line and position values, together
 * with an int position kept alongside it.
 */
package app.captions;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;

import app.text.CueEntry;

import app.support.IndexedAdapter;

public final class CueHolder {
    public static final IndexedAdapter DEFAULT_INSTANCE = new IndexedAdapter(2);
    public final CueEntry cue;
    public final int position;

    public CueHolder(SpannableStringBuilder spannableStringBuilder, Layout.Alignment alignment, float f, int i, float f2, int i2, boolean z, int i3, int i4) {
        // When z is false any passed color is replaced by Color.BLACK.
        if (!z) {
            i3 = Color.BLACK;
        }
        this.cue = new CueEntry(spannableStringBuilder, alignment, null, null, f, 0, i, f2, i2, Integer.MIN_VALUE, -3.4028235E38f, -3.4028235E38f, -3.4028235E38f, z, i3, Integer.MIN_VALUE, 0.0f);
        this.position = i4;
    }
}
