package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayManagerWrapperTest {

    @Test
    public void loginLogoutAndAchievementsGoThroughPlayGames() {
        NativeCalls.load();
        NativeCalls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GooglePlayManagerWrapper games = new GooglePlayManagerWrapper(activity, "server-client-id");
        AchievementsManagerWrapper achievements = new AchievementsManagerWrapper(activity, games);
        SharedPreferences unlocked = activity.getSharedPreferences("play_games_achievements", Context.MODE_PRIVATE);

        games.login(1); // no Google account on the device
        achievements.unlock("first");
        assertTrue(unlocked.getAll().isEmpty());

        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        games.login(2);
        assertTrue(games.isLogged());
        assertEquals("player@example.com", games.getCurrentId());
        assertEquals("", games.getCurrentToken()); // no server auth code without Google's servers
        achievements.unlock("first");
        achievements.increment("steps");
        achievements.increment("steps");
        achievements.present();
        assertTrue(unlocked.getBoolean("player@example.com/first/unlocked", false));
        assertEquals(2, unlocked.getInt("player@example.com/steps/steps", 0));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());

        games.logout();
        assertFalse(games.isLogged());
        achievements.present();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("GooglePlayManagerWrapper.notifyLoginFailure[1]", "GooglePlayManagerWrapper.notifyLoginSuccess[2]"),
                NativeCalls.calls());
    }
}
