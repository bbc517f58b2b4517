// Stand-in for the Facebook SDK's FetchedAppSettings (not the real SDK): the fetched settings' restrictive-data JSON.
package com.facebook.internal;

public final class FetchedAppSettings {
    private final String restrictiveDataSetting;

    public FetchedAppSettings(String restrictiveDataSetting) {
        this.restrictiveDataSetting = restrictiveDataSetting;
    }

    public String getRestrictiveDataSetting() {
        return restrictiveDataSetting;
    }
}
