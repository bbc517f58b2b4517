/*
 * Wraps an AdObject and a HandleInvocationsFromAdViewer in a Function0 that calls one of 19 static
 * methods, each taking both values. The selector chooses the method: cases 0 through 17 are
 * explicit and everything else goes to the default. Both constructors store the same pair, but
 * they differ in argument order and in whether the caller supplies the selector.
 */
package com.unity3d.ads.core.domain;

import com.unity3d.ads.core.data.model.AdObject;

public final class f implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final AdObject c;
    public final HandleInvocationsFromAdViewer b;

    public f(AdObject adObject, HandleInvocationsFromAdViewer handleInvocationsFromAdViewer) {
        // Selector 18 has no case of its own, so objects built here always reach the default
        // branch.
        this.a = 18;
        this.c = adObject;
        this.b = handleInvocationsFromAdViewer;
    }

    /**
     * Argument order is the reverse of the other constructor, and the caller supplies the
     * selector.
     */
    public f(HandleInvocationsFromAdViewer handleInvocationsFromAdViewer, AdObject adObject, int i) {
        this.a = i;
        this.b = handleInvocationsFromAdViewer;
        this.c = adObject;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                // Every branch passes the AdObject first and the viewer second, whichever
                // constructor filled the fields.
                return HandleInvocationsFromAdViewer.k(this.c, this.b);
            case 1:
                return HandleInvocationsFromAdViewer.b0(this.c, this.b);
            case 2:
                return HandleInvocationsFromAdViewer.q(this.c, this.b);
            case 3:
                return HandleInvocationsFromAdViewer.f(this.c, this.b);
            case 4:
                return HandleInvocationsFromAdViewer.l(this.c, this.b);
            case 5:
                return HandleInvocationsFromAdViewer.t(this.c, this.b);
            case 6:
                return HandleInvocationsFromAdViewer.d(this.c, this.b);
            case 7:
                return HandleInvocationsFromAdViewer.i(this.c, this.b);
            case 8:
                return HandleInvocationsFromAdViewer.Z(this.c, this.b);
            case 9:
                return HandleInvocationsFromAdViewer.n(this.c, this.b);
            case 10:
                return HandleInvocationsFromAdViewer.U(this.c, this.b);
            case 11:
                return HandleInvocationsFromAdViewer.u(this.c, this.b);
            case 12:
                return HandleInvocationsFromAdViewer.X(this.c, this.b);
            case 13:
                return HandleInvocationsFromAdViewer.K(this.c, this.b);
            case 14:
                return HandleInvocationsFromAdViewer.a(this.c, this.b);
            case 15:
                return HandleInvocationsFromAdViewer.c(this.c, this.b);
            case 16:
                return HandleInvocationsFromAdViewer.F(this.c, this.b);
            case 17:
                return HandleInvocationsFromAdViewer.W(this.c, this.b);
            // Reached by 18 from the first constructor and by any selector outside 0 to 17.
            default:
                return HandleInvocationsFromAdViewer.Y(this.c, this.b);
        }
    }
}
