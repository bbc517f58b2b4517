/*
 * Forwards a WildAdsConfig to the manager's mediation controller as a coroutine body. invoke casts
 * its two arguments and calls create, which builds a fresh instance holding the same manager and
 * config plus the given completion. invokeSuspend on that instance calls onConfigurationChanged
 * once and returns B_2.a.
 */
package adsmanager.core;

import Bb.h_2;

import Hc.g_2;

import Sc.C_2;

import adsmanager.core.configuration.WildAdsConfig;

import sc.B_2;

import xc.d_2;

import yc.a_2;

import zc.i_2;

/** Coroutine body that forwards a configuration change to the mediation controller. */
public final class ConfigurationChangedCoroutine extends i_2 implements g_2 {
    public final WildlifeAdsManager manager;
    public final WildAdsConfig config;
    public ConfigurationChangedCoroutine(WildlifeAdsManager manager, WildAdsConfig config,
                                  d_2 _container) {
        super(2, _container);
        this.manager = manager; this.config = config;
    }
    /**
     * The value argument is ignored, and the copy keeps this instance's manager and config, so
     * every invocation forwards the config captured at construction.
     */
    @Override public final d_2 create(Object value, d_2 completion) {
        return new ConfigurationChangedCoroutine(manager,config,completion);
    }
    @Override public final Object invoke(Object p1, Object p2) {
        return ((ConfigurationChangedCoroutine) this.create((C_2) p1, (d_2) p2))
                .invokeSuspend(B_2.a);
    }
    @Override public final Object invokeSuspend(Object $result) {
        Object _suspension = a_2.COROUTINE_SUSPENDED;
        h_2.M($result);
        this.manager.getMediation$core_release().onConfigurationChanged(this.config);
        return B_2.a;
    }
}
