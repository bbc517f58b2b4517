// Stand-in for an R8-renamed class of the ironSource SDK internals (not the real SDK): q() returns Unit and does nothing.
package com.ironsource;

public class Aa_2 {
    public static Object q(boolean flag, com.unity3d.mediation.LevelPlayAdInfo info, Aa_2 target) {
        return kotlin.Unit.INSTANCE;
    }
}
