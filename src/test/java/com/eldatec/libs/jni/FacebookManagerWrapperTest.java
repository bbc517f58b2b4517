/*
 * Checks FacebookManagerWrapper on a plain activity: a login that cannot complete reports failure
 * to native with the caller's id, and logout leaves no logged-in user.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collections;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerWrapperTest {

    @Test
    public void loginReportsFailureAndLogoutClearsTheToken() {
        NativeCalls.load();
        NativeCalls.clear();
        FacebookManagerWrapper facebook = new FacebookManagerWrapper(Robolectric.buildActivity(Activity.class).setup().get());
        // The 3 is the callback id and comes back unchanged in notifyLoginFailure[3].
        facebook.login(Collections.singletonList("public_profile"), 3);
        assertEquals(Collections.singletonList("FacebookManagerWrapper.notifyLoginFailure[3]"), NativeCalls.calls());
        assertFalse(facebook.isLogged());
        // With no user the id is the empty string, not null.
        assertEquals("", facebook.getCurrentId());

        // An access token is installed by hand so logout has a session to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "user"));
        facebook.logout();
        assertFalse(facebook.isLogged());
    }
}
