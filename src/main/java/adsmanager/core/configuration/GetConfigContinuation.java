package adsmanager.core.configuration;

/**
 * Continuation for ConfigurationManager.getConfig().
 */
public final class GetConfigContinuation extends zc.c_2 {

    public final ConfigurationManager manager;
    public String configKey;
    public Class configType;
    public Object result;
    public int flags;

    public GetConfigContinuation(ConfigurationManager manager, xc.d_2 completion) {
        super(completion);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells getConfig this is a resumption of its own continuation.
        flags |= Integer.MIN_VALUE;
        return manager.getConfig(null, this);
    }
}
