/* Stand-in for a renamed Media3 class (app.captions.BannerActionTask, Cea608Decoder's CueBuilder.CueStyle; not the real library): a style change at a text position. */
package app.captions;

public final class BannerActionTask {
    /** Underline on. */
    public final boolean on;
    public int position;
    /** 0-6 a colour of ShowBannerTask.COLORS, 7 italics, 8 keep. */
    public final int style;

    public BannerActionTask(boolean on, int position, int style) {
        this.on = on;
        this.position = position;
        this.style = style;
    }
}
