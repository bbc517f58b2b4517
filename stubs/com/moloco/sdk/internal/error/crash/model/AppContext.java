// Stand-in for the Moloco SDK's crash-report AppContext model (not the real SDK): the application's identity in a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = AppContextSerializer.class)
public final class AppContext {
    private final String appIdentifier;
    private final String appName;
    private final String appVersion;
    private final String appBuild;
    private final String buildType;

    public AppContext(String appIdentifier, String appName, String appVersion, String appBuild, String buildType) {
        this.appIdentifier = appIdentifier;
        this.appName = appName;
        this.appVersion = appVersion;
        this.appBuild = appBuild;
        this.buildType = buildType;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public AppContext(int seen, String appIdentifier, String appName, String appVersion, String appBuild, String buildType) {
        this((seen & 0x1) == 0 ? null : appIdentifier,
            (seen & 0x2) == 0 ? null : appName,
            (seen & 0x4) == 0 ? null : appVersion,
            (seen & 0x8) == 0 ? null : appBuild,
            (seen & 0x10) == 0 ? null : buildType);
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public String getBuildType() {
        return buildType;
    }

}
