/*
 * Wraps one static WildlifeAdsManager helper as a one-argument function object. The selector fixed
 * at construction picks which helper invoke calls, and the single argument is cast to the type
 * that helper needs. Selector 0 takes an Activity, 1 takes a Boolean, and 2, 3 and 4 take a
 * String; any other value falls through to applyFreshConfig with a WildAdsConfig.
 */
package adsmanager.core;

import Hc.e_2;

import adsmanager.core.configuration.WildAdsConfig;

import android.app.Activity;

/**
 * [ManagerDispatchFunction] — one-argument function that captures the
 * manager and a selector and forwards `invoke(arg)` to the
 * [WildlifeAdsManager] method picked by the selector.
 */
public final class ManagerDispatchFunction implements e_2 {
    public final int selector;
    public final WildlifeAdsManager manager;
    
    // Selector values.
    static final int SELECTOR_SET_IDLE_TOUCHING           = 1;
    /**
     * The constants cover 0 to 4 but are declared out of order. Any value outside that range, such
     * as 5, reaches the default branch.
     */
    static final int SELECTOR_ATTACH_IDLE_INPUT_ON_ACTIVITY = 0;
    static final int SELECTOR_CAN_SHOW_BANNER_FOR         = 3;
    static final int SELECTOR_SHOW_IDLE_INTERSTITIAL_IF_READY = 4;
    static final int SELECTOR_IS_INTERSTITIAL_READY       = 2;
   
    public ManagerDispatchFunction(WildlifeAdsManager manager, int selector) {
        this.selector = selector;
        this.manager = manager;
    }
    
    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case SELECTOR_ATTACH_IDLE_INPUT_ON_ACTIVITY:
                return WildlifeAdsManager.attachIdleInputOnActivity(this.manager, (Activity) arg);
            case SELECTOR_SET_IDLE_TOUCHING:
                // Unboxing a null argument throws NullPointerException, and an argument that is
                // not a Boolean throws ClassCastException.
                boolean booleanValue = (Boolean) arg;
                return WildlifeAdsManager.setIdleTouching(this.manager, booleanValue);
            case SELECTOR_IS_INTERSTITIAL_READY:
                return WildlifeAdsManager.isInterstitialReady(this.manager,(String) arg);
            case SELECTOR_SHOW_IDLE_INTERSTITIAL_IF_READY:
                return WildlifeAdsManager.showIdleInterstitialIfReady(this.manager,(String) arg);
            case SELECTOR_CAN_SHOW_BANNER_FOR:
                return WildlifeAdsManager.canShowBannerFor(this.manager,(String) arg);
            default:
                return WildlifeAdsManager.applyFreshConfig(this.manager,(WildAdsConfig) arg);
        }
    }
}
