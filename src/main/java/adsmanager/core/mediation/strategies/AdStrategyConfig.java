/*
 * Immutable holder that pairs an AdStrategyState with a double amount and an optional list of full
 * screen ads, a name and a label. The shorter constructors pass null for the values they omit and
 * a mask of 0, then delegate to the full constructor.
 */
package adsmanager.core.mediation.strategies;

import adsmanager.core.mediation.IWildFullScreenAd;

import java.util.List;

public final class AdStrategyConfig {
    public final AdStrategyState state;
    public final double amount;
    public final List<IWildFullScreenAd> ad;
    public final String name;
    public final String label;

    public AdStrategyConfig(AdStrategyState state, double x) {
        this(state, x, null, null, null, 0);
    }

    public AdStrategyConfig(AdStrategyState state, double x, List<IWildFullScreenAd> object) {
        this(state, x, object, null, null, 0);
    }

    public AdStrategyConfig(AdStrategyState state, double x, List<IWildFullScreenAd> object, String name, String label) {
        this(state, x, object, name, label, 0);
    }

    /**
     * Bits 4, 8 and 16 of n force the list, name and label to null whatever was passed. For
     * example, n = 12 (8 | 4) clears the list and the name but keeps the label.
     */
    public AdStrategyConfig(AdStrategyState state, double x, List<IWildFullScreenAd> object, String name, String label, int n) {
        object = (n & 4) != 0 ? null : object;
        name = (n & 8) != 0 ? null : name;
        label = (n & 16) != 0 ? null : label;
        this.state = state;
        this.amount = x;
        this.ad = object;
        this.name = name;
        this.label = label;
    }
}
