/* Stand-in for AppLovin MAX's MaxReward (not the real SDK). */
package com.applovin.mediation;

public interface MaxReward {
}
