/*
 * Wraps a Listeners object and a string in a Function0 that passes both to one of four
 * LegacyShowUseCase static methods, chosen by the int given at construction.
 */
package com.unity3d.ads.core.domain;

import com.unity3d.ads.core.data.model.Listeners;

public final class i_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final Listeners b;
    public final String c;

    public i_2(Listeners listeners, String str, int i) {
        this.a = i;
        this.b = listeners;
        this.c = str;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return LegacyShowUseCase.c(this.b, this.c);
            case 1:
                return LegacyShowUseCase.d(this.b, this.c);
            case 2:
                return LegacyShowUseCase.a(this.b, this.c);
            // Selector 3 and any value outside 0 to 2 end up here.
            default:
                return LegacyShowUseCase.b(this.b, this.c);
        }
    }
}
