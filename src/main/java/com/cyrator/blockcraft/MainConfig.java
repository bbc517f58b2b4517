package com.cyrator.blockcraft;

/**
 * Build settings of the game. This is a release build: debug output and debug modes are off.
 */
public final class MainConfig {
    private static final boolean DEBUG = false;

    private MainConfig() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }
}
