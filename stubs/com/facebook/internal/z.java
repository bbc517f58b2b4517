// Stand-in for the Facebook SDK's FetchedAppSettings, R8-renamed to z (not the real SDK): h is the
// codeless-setup flag of the fetched settings.
package com.facebook.internal;

public final class z {
    public boolean h;
}
