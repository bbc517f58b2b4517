/* Stand-in for a renamed Media3 table (app.captions.ShowBannerTask, Cea608Decoder's STYLE_COLORS; not the real library). */
package app.captions;

import android.graphics.Color;

public final class ShowBannerTask {
    public static final int[] COLORS = {Color.WHITE, Color.GREEN, Color.BLUE, Color.CYAN, Color.RED, Color.YELLOW, Color.MAGENTA};

    private ShowBannerTask() {
    }
}
