package adsmanager.core.configuration;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Continuation for ConfigurationManager.fetchFromNetwork().
 */
public final class FetchNetworkContinuation extends zc.c_2 {

    public final ConfigurationManager manager;
    /**
     * These fields keep the URL list, the collected responses and the current OkHttp call and
     * response alive across suspension points.
     */
    public List configUrls;
    public List responses;
    public Response response;
    public Call call;
    public Object result;
    public int flags;

    public FetchNetworkContinuation(ConfigurationManager manager, xc.d_2 completion) {
        super(completion);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags re-entry so fetchFromNetwork treats this object as its own
        // continuation.
        flags |= Integer.MIN_VALUE;
        return manager.fetchFromNetwork(null, this);
    }
}
