package adsmanager.core.configuration;

/**
 * Continuation for AdsConfigController.usableCachedConfig.
 */
public final class UsableCacheContinuation extends zc.c_2 {

    public final AdsConfigController controller;
    public Object result;
    public int flags;

    public UsableCacheContinuation(AdsConfigController controller, xc.d_2 completion) {
        super(completion);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags the call as a resumption of this continuation.
        flags |= Integer.MIN_VALUE;
        return controller.usableCachedConfig(this);
    }
}
