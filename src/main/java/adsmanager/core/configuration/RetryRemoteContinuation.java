package adsmanager.core.configuration;

/**
 * Continuation for AdsConfigController.retryRemoteUntilResolved.
 */
public final class RetryRemoteContinuation extends zc.c_2 {

    public final AdsConfigController controller;
    public Hc.g_2 retryAction;
    /**
     * The retry action and both counters live in fields, so a resumed call keeps its retry
     * progress across suspension.
     */
    public int retries;
    public int attempt;
    public Object result;
    public int flags;

    public RetryRemoteContinuation(AdsConfigController controller, xc.d_2 completion) {
        super(completion);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks re-entry, which lets retryRemoteUntilResolved recognize this as its
        // own continuation.
        flags |= Integer.MIN_VALUE;
        return controller.retryRemoteUntilResolved(0, null, this);
    }
}
