/* Stand-in for Unity LevelPlay's LevelPlayConfiguration (not the real SDK): handed to a successful init. */
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
}
