/*
 * Wraps arguments for one of two LegacyShowUseCase calls in a Function0. Each constructor fixes
 * the selector and fills fields d and e with different types. invoke relies on that pairing when
 * it casts them, so the selector must never disagree with what the constructor stored.
 */
package com.unity3d.ads.core.domain;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.adplayer.model.ShowStatus;
import com.unity3d.ads.core.data.model.Listeners;

public final class j_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final Listeners b;
    public final String c;
    public final Object e;
    public final Object d;

    public j_2(Listeners listeners, String str, ShowStatus showStatus, LegacyShowUseCase legacyShowUseCase) {
        // Selector 1 means d holds a ShowStatus and e the use case.
        this.a = 1;
        this.b = listeners;
        this.c = str;
        this.d = showStatus;
        this.e = legacyShowUseCase;
    }

    @Override
    public final Object invoke() {
        int i = this.a;
        if (i == 0) {
            // Only the error constructor sets 0, so here e is the show error and d the message
            // string.
            return LegacyShowUseCase$showError$1.c(this.b, this.c, (UnityAds.UnityAdsShowError) this.e, (String) this.d);
        }
        return LegacyShowUseCase.e(this.b, this.c, (ShowStatus) this.d, (LegacyShowUseCase) this.e);
    }

    public j_2(Listeners listeners, String str, UnityAds.UnityAdsShowError unityAdsShowError, String str2) {
        // Selector 0 means e holds the show error and d a string, the reverse of the other
        // constructor's layout.
        this.a = 0;
        this.b = listeners;
        this.c = str;
        this.e = unityAdsShowError;
        this.d = str2;
    }
}
