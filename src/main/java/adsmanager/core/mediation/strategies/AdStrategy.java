package adsmanager.core.mediation.strategies;

import adsmanager.core.configuration.AdStrategySlot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The full screen strategies; each names the slots it may fill with a substitute ad (a swapped
 * ad, a back-to-back ad), which the config can block networks from.
 */
public enum AdStrategy {
    DEFAULT(),
    SWAP_AD(AdStrategySlot.SWAP),
    BACK_TO_BACK_ADS(AdStrategySlot.BACK_TO_BACK),
    BANNER_ADJUSTED(AdStrategySlot.SWAP, AdStrategySlot.BACK_TO_BACK),
    DURATION_ADJUSTED(AdStrategySlot.SWAP, AdStrategySlot.BACK_TO_BACK);

    private final List<AdStrategySlot> substitutionSlots;

    AdStrategy(AdStrategySlot... slots) {
        this.substitutionSlots = Collections.unmodifiableList(Arrays.asList(slots));
    }

    public List<AdStrategySlot> getSubstitutionSlots() {
        return substitutionSlots;
    }
}
