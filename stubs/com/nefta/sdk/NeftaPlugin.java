/* Stand-in for the Nefta SDK's NeftaPlugin (not the real SDK): logging and consent flags. */
package com.nefta.sdk;

public final class NeftaPlugin {
    public enum OptimizationType { Optimized, NotOptimized }

    static volatile boolean loggingEnabled;
    static volatile boolean hasUserConsent;

    public final OptimizationType optimizationType;

    NeftaPlugin(OptimizationType optimizationType) {
        this.optimizationType = optimizationType;
    }

    public static void EnableLogging(boolean enable) {
        loggingEnabled = enable;
    }

    public static void SetHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }

    /** Made by the MAX adapter stand-in's InitWithAppId. */
    public static NeftaPlugin create(OptimizationType optimizationType) {
        return new NeftaPlugin(optimizationType);
    }
}
