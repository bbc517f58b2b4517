/* Stand-in for Moloco's R8-renamed ad-renderer button kinds (core.services.c_2; not the real SDK). */
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services;

public enum c_2 {
    SKIP
}
