/*
 * Exposes a theme style resource id as a static int. Private constructors stop both classes from
 * being created.
 */
package com.unity3d.ads;

public final class R_2 {
    private R_2() {
    }

    public static final class style {
        public static int Theme_UnityAds_FullScreen_TransparentNav = 2131952175;

        private style() {
        }
    }
}
