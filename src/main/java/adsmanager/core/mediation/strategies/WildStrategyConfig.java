/*
 * Immutable holder for an AdStrategyState, a double amount, and an optional single full screen ad,
 * name and label.
 */
package adsmanager.core.mediation.strategies;

import adsmanager.core.mediation.IWildFullScreenAd;

public final class WildStrategyConfig {
    public final AdStrategyState state;
    public final double amount;
    public final IWildFullScreenAd ad;
    public final String name;
    public final String label;

    /**
     * Bits 4, 8 and 16 of n null out the ad, name and label. With n = 0, all the passed values are
     * kept.
     */
    public WildStrategyConfig(AdStrategyState state, double sum, IWildFullScreenAd object, String name, String label, int n) {
        object = (n & 4) != 0 ? null : object;
        name = (n & 8) != 0 ? null : name;
        label = (n & 16) != 0 ? null : label;
        this.state = state;
        this.amount = sum;
        this.ad = object;
        this.name = name;
        this.label = label;
    }
}
