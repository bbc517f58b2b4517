/* Stand-in for com.google.android.play.core.review.ReviewManager (Play in-app review, not the real
   library): the flow needs the Play Store app (else ReviewException -1, PLAY_STORE_NOT_FOUND) and
   opens the app's page in it. */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final String PLAY_STORE = "com.android.vending";
    private static final int PLAY_STORE_NOT_FOUND = -1;

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return Tasks.forResult(new ReviewInfo(context.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(new ReviewException(PLAY_STORE_NOT_FOUND));
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + reviewInfo.getPackageName())).setPackage(PLAY_STORE));
        return Tasks.forResult(null);
    }
}
