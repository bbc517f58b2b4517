package adsmanager.core.configuration;

/**
 * Continuation for ConfigurationManager.fetchConfig().
 */
public final class FetchConfigContinuation extends zc.c_2 {

    public final ConfigurationManager manager;
    public Class configType;

    public Object result;
    public int flags;

    public FetchConfigContinuation(ConfigurationManager manager, xc.d_2 completion) {
        super(completion);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the resumption, which lets fetchConfig recognize this object as its
        // own continuation rather than a caller's.
        flags |= Integer.MIN_VALUE;
        return manager.fetchConfig(null, this);
    }
}
