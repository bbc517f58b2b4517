/* Stand-in for an obfuscated internal under this name (the block run on main for a creative observer) (not the real library). */
package com.unity3d.ads.core.domain.attribution;

import adsmanager.core.mediation.CreativeIncident;
import adsmanager.core.mediation.CreativeObserver;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0<Unit>, Runnable {
    private final int kind;
    private final Object owner;
    private final Object value;

    public a_2(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public Unit invoke() {
        CreativeObserver observer = (CreativeObserver) ((com.eldatec.libs.jni.MultiplexHandler) owner).delegate;
        if (kind == 3) {
            observer.onAnalyzed((String) value);
        } else {
            observer.onBlocked((CreativeIncident) value);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        invoke();
    }
}
