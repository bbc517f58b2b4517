/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.ih, the audio manager lookup; not the real SDK). */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.media.AudioManager;

public final class ih {
    private ih() {
    }

    public static AudioManager a(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
