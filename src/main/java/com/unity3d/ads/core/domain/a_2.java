/*
 * Packs four parameterless callbacks into one Function0. The int set at construction picks which
 * static helper receives the single stored object. That object's real type must match the chosen
 * case, or the cast in invoke throws.
 */
package com.unity3d.ads.core.domain;

import com.unity3d.ads.core.data.repository.SessionRepository;

public final class a_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final Object b;

    public a_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return AndroidGetInitModuleListeners.a((AndroidGetInitModuleListeners) this.b);
            case 1:
                return AndroidGetIsAdActivity.a((AndroidGetIsAdActivity) this.b);
            case 2:
                return CommonInitAwaitingGetHeaderBiddingToken.b((CommonInitAwaitingGetHeaderBiddingToken) this.b);
            // Unlike the other cases, this branch expects the stored object to be a
            // SessionRepository rather than the owning class. It also receives every selector from
            // 3 upward and every negative one.
            default:
                return CommonTokenNumberProvider.a((SessionRepository) this.b);
        }
    }
}
