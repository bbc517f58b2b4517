// Stand-in for the Facebook SDK's FetchedAppSettings, R8-renamed to z (not the real SDK).
package com.facebook.internal;

public final class z {
}
