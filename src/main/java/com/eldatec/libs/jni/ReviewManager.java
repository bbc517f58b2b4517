/*
 * Requests an in-app review through the Play review API in two asynchronous steps.
 * requestReviewFlow fetches a ReviewInfo, and only when that succeeds is launchReviewFlow started
 * on the stored activity with it. Failures are logged, with the review error code when the
 * exception carries one; nothing is returned to the caller.
 */
package com.eldatec.libs.jni;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.eldatec.libs.jni.logger.Logger;

public class ReviewManager implements ReviewManagerJNI {

    private final com.google.android.play.core.review.ReviewManager manager;
    private final Activity activity;

    public ReviewManager(Activity activity) {
        this.manager = ReviewManagerFactory.create(activity);
        this.activity = activity;
    }

    @Override
    public void requestReview() {

        Logger.info("[ReviewManager] Requesting review");

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                // Completion is logged whether or not a review was shown; the flow's outcome is
                // not inspected.
                flow.addOnCompleteListener(task2 -> {
                    Logger.info("[ReviewManager] Review flow finished");
                });
            } else {
                // There was some problem, log or handle the error code.
                Exception e = task.getException();
                // Review-specific failures carry a numeric error code, while other exceptions are
                // logged by message.
                if (e instanceof ReviewException) {
                    int reviewErrorCode = ((ReviewException)e).getErrorCode();
                    Logger.error("[ReviewManager] Error requesting review: " + reviewErrorCode);
                } else {
                    Logger.error("[ReviewManager] Error requesting review: " + e.getMessage());
                }
            }
        });
    }

}
