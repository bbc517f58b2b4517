/* Stand-in for TikTok's com.tiktok.appevents.TTIdentifierFactory (not the real SDK): the advertising-id lookup done at startup. */
package com.tiktok.appevents;

import android.content.Context;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class TTIdentifierFactory {
    private TTIdentifierFactory() {
    }

    /** Reads the advertising id once; failures leave it unknown. */
    public static void a(Context context) {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            // unknown id
        }
    }
}
