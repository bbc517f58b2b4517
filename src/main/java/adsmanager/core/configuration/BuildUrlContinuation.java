/*
 * Resumable frame for ConfigurationManager.buildURL that holds the ad units, bidders, networks and
 * device info gathered so far. On resume it saves the result, sets the sign bit of stateFlags and
 * calls buildURL again with a null first argument and itself as the continuation.
 */
package adsmanager.core.configuration;

import adsmanager.core.utils.WildAdsDeviceInfo;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BuildUrlContinuation extends ContinuationImpl {
    public List adUnits;
    public List bidders;
    public WildAdsDeviceInfo deviceInfo;
    public final ConfigurationManager manager;
    public List networks;
    public Object result;
    public int stateFlags;

    public BuildUrlContinuation(ConfigurationManager manager, Continuation continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.manager.buildURL(null, this);
    }
}
