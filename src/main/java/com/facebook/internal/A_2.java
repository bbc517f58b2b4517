/*
 * Runnable whose behavior is fixed at construction by the int a: the one-argument constructor sets
 * mode 0, where run returns at once, and the two-argument constructor sets mode 1, where run makes
 * seventeen v_2.a calls, each pairing a new com.applovin.impl.sdk.A_2 built with a distinct
 * integer and one t_2 constant.
 */
package com.facebook.internal;

import com.facebook.appevents.l_2;

public final class A_2 implements Runnable {

    public final l_2 b;
    public final int a;

    public A_2(l_2 target) {
        this.a = 0;
        this.b = target;
    }

    /**
     * The marker argument is never read; its only effect is choosing this overload and so mode 1.
     */
    public A_2(l_2 target, z marker) {
        this.a = 1;
        this.b = target;
    }

    @Override
    public final void run() {
        // Any value of a other than 0 falls to default, but the constructors only ever set 0 or 1.
        switch (a) {
            case 0:
                return;
            default:
                // Registers a callback for each SDK feature
                v_2.a(new com.applovin.impl.sdk.A_2(10), t_2.AAM);
                v_2.a(new com.applovin.impl.sdk.A_2(25), t_2.RestrictiveDataFiltering);
                v_2.a(new com.applovin.impl.sdk.A_2(26), t_2.PrivacyProtection);
                v_2.a(new com.applovin.impl.sdk.A_2(11), t_2.EventDeactivation);
                v_2.a(new com.applovin.impl.sdk.A_2(12), t_2.BannedParamFiltering);
                v_2.a(new com.applovin.impl.sdk.A_2(13), t_2.IapLogging);
                v_2.a(new com.applovin.impl.sdk.A_2(14), t_2.StdParamEnforcement);
                v_2.a(new com.applovin.impl.sdk.A_2(15), t_2.ProtectedMode);
                v_2.a(new com.applovin.impl.sdk.A_2(16), t_2.MACARuleMatching);
                v_2.a(new com.applovin.impl.sdk.A_2(17), t_2.BlocklistEvents);
                v_2.a(new com.applovin.impl.sdk.A_2(18), t_2.FilterRedactedEvents);
                v_2.a(new com.applovin.impl.sdk.A_2(19), t_2.FilterSensitiveParams);
                v_2.a(new com.applovin.impl.sdk.A_2(20), t_2.CloudBridge);
                v_2.a(new com.applovin.impl.sdk.A_2(21), t_2.GPSARATriggers);
                v_2.a(new com.applovin.impl.sdk.A_2(22), t_2.GPSPACAProcessing);
                v_2.a(new com.applovin.impl.sdk.A_2(23), t_2.GPSTopicsObservation);
                v_2.a(new com.applovin.impl.sdk.A_2(24), t_2.VVP);
        }
    }
}
