/*
 * Wraps a boolean and a target into an Action whose invoke makes one of two calls. The constructor
 * fixes kind: kind 0 comes only from the ej constructor and kind 1 only from the wrapper
 * constructor, so the default branch is reached only through the second one. Kind 0 returns
 * whatever ej.a returns, while kind 1 notifies the wrapper and returns UnitValue.INSTANCE.
 */
package app.dispatch2;

import com.inmobi.media.ej;
import com.eldatec.libs.jni.WildAdsManagerWrapper;

import common.UnitValue;

/** Runs a deferred call with a captured flag; the constructor used selects the call. */
public final class DeferredCallInvoker implements functions.Action {

    public final Object target;
    public final boolean flag;
    public final int kind;

    public DeferredCallInvoker(ej target, boolean flag) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
    }

    @Override // functions.Action
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        boolean flag = this.flag;
        switch (kind) {
            case 0:
                return ej.a((ej) target, flag);
            default:
                WildAdsManagerWrapper wrapper = (WildAdsManagerWrapper) target;
                WildAdsManagerWrapper.notifyInitialized(flag, wrapper);
                return UnitValue.INSTANCE;
        }
    }

    public DeferredCallInvoker(boolean flag, WildAdsManagerWrapper wrapper) {
        this.kind = 1;
        this.flag = flag;
        this.target = wrapper;
    }
}
