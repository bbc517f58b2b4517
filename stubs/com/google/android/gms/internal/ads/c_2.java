/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.c_2, a track support reporter; not the real SDK). */
package com.google.android.gms.internal.ads;

public class c_2 {
    public final m_2 output;
    public final h_2 settings;

    public c_2(m_2 output, h_2 settings) {
        this.output = output;
        this.settings = settings;
    }
}
