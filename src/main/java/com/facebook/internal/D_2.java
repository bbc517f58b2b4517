/*
 * Thin subclass that forwards the bundle and name unchanged to ParamsBundleBase.
 */
package com.facebook.internal;

import android.os.Bundle;

import params.ParamsBundleBase;

public final class D_2 extends ParamsBundleBase {
    public D_2(Bundle bundle, String name) {
        super(bundle, name);
    }
}
