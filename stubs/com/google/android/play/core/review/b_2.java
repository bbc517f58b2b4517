/* Stand-in for Play Core review's obfuscated ReviewManager implementation (not the real library). */
package com.google.android.play.core.review;

import review.ReviewClient;

public class b_2 {
    public final ReviewClient a;

    public b_2(ReviewClient a) {
        this.a = a;
    }
}
