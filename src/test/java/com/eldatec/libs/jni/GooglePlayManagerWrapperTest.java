/*
 * Checks GooglePlayManagerWrapper's login against the Robolectric AccountManager and shows that
 * AchievementsManagerWrapper opens its screen only while that login holds. Login looks for a
 * Google account, reports success or failure to native with the caller's id, and sets the current
 * id. Achievements ask the wrapper they were built with whether a user is logged in.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import java.util.Arrays;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayManagerWrapperTest {

    @Test
    public void loginReportsToNativeAndAchievementsOpenOnlyWhileLoggedIn() {
        NativeCalls.load();
        NativeCalls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GooglePlayManagerWrapper games = new GooglePlayManagerWrapper(activity, "server-client-id");
        // The achievements wrapper holds this games wrapper and asks it for login state.
        AchievementsManagerWrapper achievements = new AchievementsManagerWrapper(activity, games);

        games.login(1); // no Google account on the device

        // Adding an account of type com.google gives the next login a user to find.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        games.login(2);
        assertTrue(games.isLogged());
        // The current id is the account name.
        assertEquals("player@example.com", games.getCurrentId());
        achievements.present();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());

        // Logout sends nothing to native; the expected log holds only the two login reports.
        games.logout();
        assertFalse(games.isLogged());
        achievements.present();
        // No activity started means present() did nothing while logged out.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("GooglePlayManagerWrapper.notifyLoginFailure[1]", "GooglePlayManagerWrapper.notifyLoginSuccess[2]"),
                NativeCalls.calls());
    }
}
