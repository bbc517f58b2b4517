/* Stand-in for com.google.android.play.core.review.ReviewInfo (Play in-app review, not the real
   library): what a launched flow reviews. */
package com.google.android.play.core.review;

public class ReviewInfo {
    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    String getPackageName() {
        return packageName;
    }
}
