/* Stand-in for Play services' AppSetIdInfo (not the real library). */
package com.google.android.gms.appset;

public final class AppSetIdInfo {
    public static final int SCOPE_APP = 1;

    private final String id;

    public AppSetIdInfo(String id, int scope) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
