/* Stand-in for com.google.android.gms.games.AchievementsClient (Play Games Services v2, not the real
   SDK): keeps the signed-in player's unlocked achievements and steps in SharedPreferences
   "play_games_achievements"; the achievements screen is the Play Games app's. */
package com.google.android.gms.games;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private final Context context;

    AchievementsClient(Context context) {
        this.context = context;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("play_games_achievements", Context.MODE_PRIVATE);
    }

    public Task<Intent> getAchievementsIntent() {
        if (GamesSignInClient.currentAccount(context) == null) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .setPackage("com.google.android.play.games"));
    }

    /**
     * Unlocks and steps stay in this app's preferences, keyed by account name and achievement id,
     * instead of going to the Play Games servers.
     */
    public void unlock(String id) {
        Account account = GamesSignInClient.currentAccount(context);
        if (account != null) {
            store().edit().putBoolean(account.name + "/" + id + "/unlocked", true).apply();
        }
    }

    public void increment(String id, int numSteps) {
        Account account = GamesSignInClient.currentAccount(context);
        if (account != null) {
            String key = account.name + "/" + id + "/steps";
            store().edit().putInt(key, store().getInt(key, 0) + numSteps).apply();
        }
    }
}
