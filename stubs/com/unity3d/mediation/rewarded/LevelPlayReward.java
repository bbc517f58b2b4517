/* Stand-in for Unity LevelPlay's LevelPlayReward (not the real SDK): a granted reward; it carries nothing the project's code reads. */
package com.unity3d.mediation.rewarded;

public final class LevelPlayReward {
}
