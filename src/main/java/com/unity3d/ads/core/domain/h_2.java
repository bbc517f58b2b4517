/*
 * Holds no object, only a selector, and turns it into one of 30 parameterless static calls.
 * Selectors 0 to 6 call HandleInvocationsFromAdViewer and 7 calls WebViewScreenCapture. Selectors
 * 8 to 28 and all other values call ServiceProvider. Because the selector alone decides the
 * target, changing a case number redirects every caller built with that number.
 */
package com.unity3d.ads.core.domain;

import com.unity3d.services.core.di.ServiceProvider;

public final class h_2 implements kotlin.jvm.functions.Function0 {
    public final int a;

    public h_2(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return HandleInvocationsFromAdViewer.m();
            case 1:
                return HandleInvocationsFromAdViewer.j();
            case 2:
                return HandleInvocationsFromAdViewer.p();
            case 3:
                return HandleInvocationsFromAdViewer.g();
            case 4:
                return HandleInvocationsFromAdViewer.N();
            case 5:
                return HandleInvocationsFromAdViewer.y();
            case 6:
                return HandleInvocationsFromAdViewer.r();
            // The only call to WebViewScreenCapture; it sits between the
            // HandleInvocationsFromAdViewer range and the ServiceProvider range.
            case 7:
                return WebViewScreenCapture.a();
            // From here on each case calls a ServiceProvider static method.
            case 8:
                return ServiceProvider.e3();
            case 9:
                return ServiceProvider.o0();
            case 10:
                return ServiceProvider.U0();
            case 11:
                return ServiceProvider.Q1();
            case 12:
                return ServiceProvider.b1();
            case 13:
                return ServiceProvider.k0();
            case 14:
                return ServiceProvider.F1();
            case 15:
                return ServiceProvider.m();
            case 16:
                return ServiceProvider.S1();
            case 17:
                return ServiceProvider.s3();
            case 18:
                return ServiceProvider.p();
            case 19:
                return ServiceProvider.i0();
            case 20:
                return ServiceProvider.g0();
            case 21:
                return ServiceProvider.U();
            case 22:
                return ServiceProvider.j0();
            case 23:
                return ServiceProvider.L2();
            case 24:
                return ServiceProvider.Z2();
            case 25:
                return ServiceProvider.n3();
            case 26:
                return ServiceProvider.P();
            case 27:
                return ServiceProvider.E();
            case 28:
                return ServiceProvider.W2();
            // Reached by 29 and by any value outside 0 to 28.
            default:
                return ServiceProvider.J0();
        }
    }
}
