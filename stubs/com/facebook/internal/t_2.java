// Stand-in for the Facebook SDK's FeatureManager.Feature, R8-renamed to t_2 (not the real SDK):
// the features that com.facebook.internal.A_2 registers callbacks for.
package com.facebook.internal;

public enum t_2 {
    AAM, RestrictiveDataFiltering, PrivacyProtection, EventDeactivation, BannedParamFiltering,
    IapLogging, StdParamEnforcement, ProtectedMode, MACARuleMatching, BlocklistEvents,
    FilterRedactedEvents, FilterSensitiveParams, CloudBridge, GPSARATriggers, GPSPACAProcessing,
    GPSTopicsObservation, VVP
}
