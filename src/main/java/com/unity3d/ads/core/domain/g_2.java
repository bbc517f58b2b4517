/*
 * Wraps an AdObject in a Function0 that hands it to one of three static methods, chosen by the int
 * given at construction.
 */
package com.unity3d.ads.core.domain;

import com.unity3d.ads.core.data.model.AdObject;

public final class g_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final AdObject b;

    public g_2(AdObject adObject, int i) {
        this.a = i;
        this.b = adObject;
    }

    @Override
    public final Object invoke() {
        int i = this.a;
        if (i == 0) {
            return HandleInvocationsFromAdViewer.b(this.b);
        }
        if (i == 1) {
            return HandleInvocationsFromAdViewer.S(this.b);
        }
        // Every selector other than 0 and 1 lands here, including negative values.
        return HandleInvocationsFromAdViewer.Q(this.b);
    }
}
