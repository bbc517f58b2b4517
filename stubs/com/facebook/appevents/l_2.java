// Stand-in for an R8-renamed Facebook SDK app-events class (not the real SDK): held by
// com.facebook.internal.A_2 as its target.
package com.facebook.appevents;

public final class l_2 {
}
