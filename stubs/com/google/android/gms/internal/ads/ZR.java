/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.ZR, an audio track info; not the real SDK). */
package com.google.android.gms.internal.ads;

public class ZR {
    public final int rendererIndex;
    public final U7_2 group;
    public final int trackIndex;
    public final h_2 settings;
    public final int support;
    public final boolean spatialized;
    public final c_2 reporter;

    public ZR(int rendererIndex, U7_2 group, int trackIndex, h_2 settings, int support, boolean spatialized, c_2 reporter) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.settings = settings;
        this.support = support;
        this.spatialized = spatialized;
        this.reporter = reporter;
    }
}
