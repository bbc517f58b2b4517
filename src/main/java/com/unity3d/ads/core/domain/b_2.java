/*
 * Packs four parameterless callbacks into one Function0, each needing two stored objects. The int
 * set at construction decides both the helper and the types b and c are cast to in invoke.
 */
package com.unity3d.ads.core.domain;

import com.unity3d.ads.core.data.model.AdObject;
import com.unity3d.ads.core.data.model.LoadResult;

public final class b_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final Object b;
    public final Object c;

    public b_2(int i, Object obj, Object obj2) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return AndroidGetLifecycleFlow$invoke$2.c((AndroidGetLifecycleFlow) this.b, (AndroidGetLifecycleFlow$invoke$2$listener$1) this.c);
            case 1:
                return CommonInitAwaitingGetHeaderBiddingToken.a((CommonInitAwaitingGetHeaderBiddingToken) this.b, (String) this.c);
            // Selectors 2 and 3 both call LegacyLoadUseCase helpers. They differ in whether c
            // holds an AdObject or a load failure.
            case 2:
                return LegacyLoadUseCase.b((LegacyLoadUseCase) this.b, (AdObject) this.c);
            default:
                return LegacyLoadUseCase.a((LegacyLoadUseCase) this.b, (LoadResult.Failure) this.c);
        }
    }
}
