package adsmanager.core.configuration;

import Sc.C_2;

import sc.B_2;

/**
 * Coroutine lambda that starts pre-caching of the manager's configured entries.
 */
public final class PreCacheStartTask extends zc.i_2 implements Hc.g_2 {

    public final ConfigurationManager manager;

    public PreCacheStartTask(ConfigurationManager manager, xc.d_2 completion) {
        // The 2 matches the two parameters invoke accepts.
        super(2, completion);
        this.manager = manager;
    }

    @Override
    public final xc.d_2 create(Object value, xc.d_2 completion) {
        return new PreCacheStartTask(manager, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        PreCacheStartTask task = (PreCacheStartTask) create((C_2) p1, (xc.d_2) p2);
        B_2 unit = B_2.a;
        // The body's return value is discarded here; invoke always returns unit.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        yc.a_2 suspended = yc.a_2.COROUTINE_SUSPENDED;
        Bb.h_2.M(result);
        // preCacheConfigs is read when the body runs, not at construction, so the current contents
        // are used.
        manager.startPreCaching(manager.preCacheConfigs);
        return B_2.a;
    }
}
