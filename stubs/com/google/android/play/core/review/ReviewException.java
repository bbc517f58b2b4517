/* Stand-in for com.google.android.play.core.review.ReviewException (Play in-app review, not the real
   library). */
package com.google.android.play.core.review;

public class ReviewException extends Exception {
    private final int errorCode;

    public ReviewException(int errorCode) {
        super("Review error " + errorCode);
        this.errorCode = errorCode;
    }

    /** The failure the review client reports, with the status's code and message. */
    public ReviewException(com.google.android.gms.common.api.Status status) {
        super(status.getStatusMessage());
        this.errorCode = status.getStatusCode();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
