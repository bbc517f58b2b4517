/*
 * Forwards achievement requests to Google Play Games. Each public method first asks the shared
 * GooglePlayManagerWrapper whether the player is logged in and does nothing if not. Otherwise it
 * gets an achievements client for the held activity and sends the request. Exceptions thrown while
 * doing so are caught and logged rather than passed to the caller.
 */
package com.eldatec.libs.jni;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;
import com.eldatec.libs.jni.logger.Logger;

public class AchievementsManagerWrapper implements AchievementsManagerJNI {
    private Activity activity;
    private GooglePlayManagerWrapper googlePlayManagerWrapper;
    public AchievementsManagerWrapper(Activity activity, GooglePlayManagerWrapper googlePlayManagerWrapper) {
        this.activity = activity;
        this.googlePlayManagerWrapper = googlePlayManagerWrapper;
    }

    @Override
    public void present() {
        try {
            if (isLogged()) {
                PlayGames.getAchievementsClient(activity)
                        .getAchievementsIntent()
                        .addOnSuccessListener(intent -> {
                            // The screen is opened with request code 0, so any result comes back
                            // through this activity's onActivityResult.
                            activity.startActivityForResult(intent, 0);
                        })
                        .addOnFailureListener(e -> {
                            // The lookup runs asynchronously, so its failures arrive here rather
                            // than in the catch block below.
                            Logger.error("Failed to get achievements intent: " + e.getMessage());
                        });
            }
        } catch (Exception e) {
            Logger.error("Failed to present Google Play achievements.", e);
        }
    }

    @Override
    public void unlock(String achievementId) {
        try {
            if (isLogged()) {
                // No completion callback is attached, so only exceptions thrown during this call
                // are logged.
                PlayGames.getAchievementsClient(activity)
                        .unlock(achievementId);
            }
        } catch (Exception e) {
            Logger.error("Failed to unlock Google Play achievements.", e);
        }
        
    }

    @Override
    public void increment(String achievementId) {
        try {
            if (isLogged()) {
                PlayGames.getAchievementsClient(activity)
                        .increment(achievementId, 1);
            }
        } catch (Exception e) {
            Logger.error("Failed to increment Google Play achievements.", e);
        }
    }

    private boolean isLogged() {
        return googlePlayManagerWrapper.isLogged();
    }
}
