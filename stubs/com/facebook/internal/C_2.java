// Stand-in for the Facebook SDK's FetchedAppSettingsManager, R8-renamed to C_2 (not the real SDK):
// settings are fetched from the Graph API, which is out of reach here, so none are known.
package com.facebook.internal;

public final class C_2 {
    private C_2() {
    }

    public static z k(String applicationId, boolean forceRequery) {
        return null;
    }
}
