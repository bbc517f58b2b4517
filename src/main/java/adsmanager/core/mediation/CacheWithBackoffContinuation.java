/*
 * Resumable frame for BannerController.cacheWithBackoff. On resume it saves the incoming value,
 * sets the sign bit of stateFlags and re-enters cacheWithBackoff, which takes only this frame.
 */
package adsmanager.core.mediation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheWithBackoffContinuation extends ContinuationImpl {
  public final BannerController controller;
  public Object result;
  public int stateFlags;

  public CacheWithBackoffContinuation(BannerController bannerController, Continuation continuation) {
    super(continuation);
    this.controller = bannerController;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.stateFlags |= Integer.MIN_VALUE;
    return this.controller.cacheWithBackoff(this);
  }
}
