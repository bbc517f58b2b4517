/* Stand-in for Moloco's R8-renamed ad-renderer button state (ui.w_2; not the real SDK). */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui;

public class w_2 {
}
