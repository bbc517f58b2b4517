/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.G_2, a spatializer state listener; not the real SDK). */
package com.google.android.gms.internal.ads;

import android.media.Spatializer;

/** Runs [onChange] whenever the spatializer is enabled/disabled or becomes (un)available. */
public class G_2 implements Spatializer.OnSpatializerStateChangedListener {
    private final Object owner;
    private final Runnable onChange;

    public G_2(Object owner, Runnable onChange) {
        this.owner = owner;
        this.onChange = onChange;
    }

    @Override
    public void onSpatializerEnabledChanged(Spatializer spatializer, boolean enabled) {
        if (onChange != null) onChange.run();
    }

    @Override
    public void onSpatializerAvailableChanged(Spatializer spatializer, boolean available) {
        if (onChange != null) onChange.run();
    }
}
