/*
 * Wraps one HandleInvocationsFromAdViewer instance in a Function0 whose invoke forwards it to one
 * of 23 static methods, each taking that instance as its only argument. The int given at
 * construction picks the method, so one class serves many deferred calls. Reordering or
 * renumbering the cases would change which method existing callers reach. Selectors 0 through 21
 * each have their own case, and any other value falls to the default.
 */
package com.unity3d.ads.core.domain;

public final class e_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    /**
     * Passed unchanged to whichever method the selector picks and read nowhere else.
     */
    public final HandleInvocationsFromAdViewer b;

    public e_2(HandleInvocationsFromAdViewer viewer, int i) {
        this.a = i;
        this.b = viewer;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return HandleInvocationsFromAdViewer.T(this.b);
            case 1:
                return HandleInvocationsFromAdViewer.C(this.b);
            case 2:
                return HandleInvocationsFromAdViewer.h(this.b);
            case 3:
                return HandleInvocationsFromAdViewer.x(this.b);
            case 4:
                return HandleInvocationsFromAdViewer.R(this.b);
            case 5:
                return HandleInvocationsFromAdViewer.O(this.b);
            case 6:
                return HandleInvocationsFromAdViewer.A(this.b);
            case 7:
                return HandleInvocationsFromAdViewer.V(this.b);
            case 8:
                return HandleInvocationsFromAdViewer.a0(this.b);
            case 9:
                return HandleInvocationsFromAdViewer.P(this.b);
            case 10:
                return HandleInvocationsFromAdViewer.L(this.b);
            case 11:
                return HandleInvocationsFromAdViewer.e(this.b);
            case 12:
                return HandleInvocationsFromAdViewer.J(this.b);
            case 13:
                return HandleInvocationsFromAdViewer.E(this.b);
            case 14:
                return HandleInvocationsFromAdViewer.M(this.b);
            case 15:
                return HandleInvocationsFromAdViewer.D(this.b);
            case 16:
                return HandleInvocationsFromAdViewer.I(this.b);
            case 17:
                return HandleInvocationsFromAdViewer.G(this.b);
            case 18:
                return HandleInvocationsFromAdViewer.s(this.b);
            case 19:
                return HandleInvocationsFromAdViewer.z(this.b);
            case 20:
                return HandleInvocationsFromAdViewer.w(this.b);
            case 21:
                return HandleInvocationsFromAdViewer.B(this.b);
            // Reached by selector 22 and also by any value above 21 or below 0, so an out-of-range
            // selector still makes a call instead of failing.
            default:
                return HandleInvocationsFromAdViewer.o(this.b);
        }
    }
}
