/*
 * Carries BannerController.cacheWithBackoff across a suspension: it stores the value it is resumed
 * with in result and calls cacheWithBackoff again, passing itself as the only argument.
 */
package adsmanager.core.mediation;

import continuation.Continuation2;
import coroutine.ContinuationBase;

/**
 * Suspension state for [BannerController.cacheWithBackoff]; [invokeSuspend] re-enters it.
 */
public final class BannerCacheContinuation extends ContinuationBase {

    public Object result;
    public int stateBits;
    public final BannerController controller;

    public BannerCacheContinuation(BannerController controller, Continuation2 completion) {
        super(completion);
        this.controller = controller;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set first, so stateBits is negative here.
        this.stateBits |= 0x80000000;
        return controller.cacheWithBackoff(this);
    }
}
