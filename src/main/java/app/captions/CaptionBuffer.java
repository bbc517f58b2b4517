/*
 * Builds caption cues for a 32-column character grid. Characters go into the current row in text,
 * style changes go into spans as positions within that row, and lines holds rows placed before it.
 * buildSpannedText turns text and spans into a styled row. buildCue joins lines with that row,
 * trims each to the columns left after indent and offset, and derives the anchor, position and
 * line number from mode, row and rowLimit.
 */
package app.captions;

import app.common.Platform;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.helpers.AppUtils;

import app.text.CueEntry;

import java.util.ArrayList;

public final class CaptionBuffer {
    /**
     * Rows placed ahead of the current row in the cue; buildCue puts a newline after each.
     */
    public final ArrayList lines;
    public int mode;
    public int offset;
    /**
     * Style changes, each holding a position in text; backspace and buildSpannedText expect
     * positions not to decrease along the list.
     */
    public final ArrayList spans;
    public final StringBuilder text;
    public int indent;
    public int row;
    public int rowLimit;

    public CaptionBuffer(int mode, int rowLimit) {
        this.spans = new ArrayList();
        this.lines = new ArrayList();
        this.text = new StringBuilder();
        this.mode = mode;
        this.spans.clear();
        this.lines.clear();
        this.text.setLength(0);
        this.row = 15;
        this.indent = 0;
        this.offset = 0;
        this.rowLimit = rowLimit;
    }

    /**
     * Characters past the 32nd are dropped, so the row never exceeds the grid width.
     */
    public final void appendChar(char c) {
        StringBuilder stringBuilder = this.text;
        if (stringBuilder.length() < 32) {
            stringBuilder.append(c);
        }
    }

    /**
     * Removes the last character and pulls spans at the old end back by one, so they still point
     * inside the text.
     */
    public final void backspace() {
        StringBuilder stringBuilder = this.text;
        int length = stringBuilder.length();
        if (length > 0) {
            stringBuilder.delete(length - 1, length);
            ArrayList arrayList = this.spans;
            // Walks from the newest span and stops at the first one not at the old end; for text
            // "AB" with spans at 0 and 2, the span at 2 becomes 1 and the one at 0 ends the loop.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                BannerActionTask bannerActionTask = (BannerActionTask) arrayList.get(size);
                int i = bannerActionTask.position;
                if (i == length) {
                    bannerActionTask.position = i - 1;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * A positionAnchor of Integer.MIN_VALUE lets this method choose the anchor; returns null when
     * there are no rows and no text.
     */
    public final CueEntry buildCue(int positionAnchor) {
        int i2;
        // maxLength is the room left in 32 columns after startColumn; every row is cut to it. For
        // example, indent 4 plus offset 2 leaves 26.
        int startColumn = this.indent + this.offset;
        int maxLength = 32 - startColumn;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (i2 = 0; i2 < this.lines.size(); i2++) {
            CharSequence charSequence = (CharSequence) this.lines.get(i2);
            int version = Platform.version;
            if (charSequence.length() > maxLength) {
                charSequence = charSequence.subSequence(0, maxLength);
            }
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\n');
        }
        SpannableString spannableString = buildSpannedText();
        int i5 = Platform.version;
        CharSequence charSequence2 = spannableString;
        if (spannableString.length() > maxLength) {
            charSequence2 = spannableString.subSequence(0, maxLength);
        }
        spannableStringBuilder.append(charSequence2);
        if (spannableStringBuilder.length() == 0) {
            return null;
        }
        // length is the columns left free after the whole cue, newlines included, and goes
        // negative once lines overflow; i2 compares the start column with that free space.
        int length = maxLength - spannableStringBuilder.length();
        i2 = startColumn - length;
        // Only mode 2 chooses other than 0: middle (1) when the start and free columns differ by
        // under 3 or the cue overflows, else end (2) when i2 is positive; startColumn 10 with a
        // 12-character row gives length 10 and i2 0, so middle.
        if (positionAnchor == Integer.MIN_VALUE) {
            positionAnchor = (this.mode != 2 || (Math.abs(i2) >= 3 && length >= 0)) ? (this.mode != 2 || i2 <= 0) ? 0 : 2 : 1;
        }
        // Columns map linearly onto 0.1 to 0.9 of the width; startColumn 4 gives 4/32*0.8+0.1 =
        // 0.2.
        float position = positionAnchor == 1 ? 0.5f : positionAnchor == 2 ? ((((float) (32 - length)) / 32.0f) * 0.8f) + 0.1f : ((((float) startColumn) / 32.0f) * 0.8f) + 0.1f;
        // Rows above 7 have 17 subtracted, so row 15 becomes -2; in mode 1 lower rows drop by
        // rowLimit-1, so row 4 with rowLimit 3 becomes 2.
        length = this.row;
        if (length > 7) {
            length += -17;
        } else if (this.mode == 1) {
            length -= this.rowLimit - 1;
        }
        return new CueEntry(spannableStringBuilder, Layout.Alignment.ALIGN_NORMAL, null, null, (float) length, 1, Integer.MIN_VALUE, position, positionAnchor, Integer.MIN_VALUE, -3.4028235E38f, -3.4028235E38f, -3.4028235E38f, false, Color.BLACK, Integer.MIN_VALUE, 0.0f);
    }

    /**
     * Tracks the current underline, italic and color while walking spans, opening a run where a
     * state turns on and closing it where it turns off or changes, then closes open runs at the
     * text end.
     */
    public final SpannableString buildSpannedText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.text);
        int length = spannableStringBuilder.length();
        int color = -1;
        int italic = 0;
        int index = 0;
        int underlineStart = -1;
        int italicStart = -1;
        int currentColor = -1;
        int colorStart = 0;
        while (index < this.spans.size()) {
            BannerActionTask bannerActionTask = (BannerActionTask) this.spans.get(index);
            boolean underline = bannerActionTask.on;
            // Style 8 changes neither italic nor color; style 7 sets italic and keeps the color;
            // any other style clears italic and takes its color from COLORS.
            if (bannerActionTask.style != 8) {
                int nextItalic;
                if (bannerActionTask.style == 7) {
                    nextItalic = 1;
                } else {
                    nextItalic = 0;
                }
                if (bannerActionTask.style != 7) {
                    color = ShowBannerTask.COLORS[bannerActionTask.style];
                }
                italic = nextItalic;
            }
            int position = bannerActionTask.position;
            // If the next span, or the text end for the last span, has the same position, this
            // span opens or closes nothing, though its italic and color carry forward.
            int samePositionAsNext = (index + 1 < this.spans.size() ? ((BannerActionTask) this.spans.get(index + 1)).position : length) == position ? 1 : 0;
            if (samePositionAsNext == 0) {
                if (underlineStart == -1) {
                    if (underline) {
                        underlineStart = position;
                    }
                } else if (!underline) {
                    AppUtils.INSTANCE.applyUnderlineSpan(spannableStringBuilder, underlineStart, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    underlineStart = -1;
                }
                if (italicStart == -1) {
                    if (italic != 0) {
                        italicStart = position;
                    }
                } else if (italic == 0) {
                    AppUtils.INSTANCE.applyStyleSpan(Typeface.ITALIC, spannableStringBuilder, italicStart, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    italicStart = -1;
                }
                // A color of -1 gets no span; it only ends the previous color run.
                if (color != currentColor) {
                    if (currentColor != -1) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(currentColor), colorStart, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    colorStart = position;
                    currentColor = color;
                }
            }
            index++;
        }
        // A run starting exactly at the text end would be empty, so it is dropped.
        if (!(underlineStart == -1 || underlineStart == length)) {
            AppUtils.INSTANCE.applyUnderlineSpan(spannableStringBuilder, underlineStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!(italicStart == -1 || italicStart == length)) {
            AppUtils.INSTANCE.applyStyleSpan(Typeface.ITALIC, spannableStringBuilder, italicStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!(colorStart == length || currentColor == -1)) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(currentColor), colorStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(spannableStringBuilder);
    }

    public final boolean isEmpty() {
        return this.spans.isEmpty() && this.lines.isEmpty() && this.text.length() == 0;
    }
}
