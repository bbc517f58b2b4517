/*
 * Checks SupportManagerJNI, as built by the launcher, through its two ticket screens. setup() sets
 * the player id, putExtraData adds lines, and updateUserId replaces the id for later tickets. Each
 * screen starts a chooser whose inner intent carries the ticket text.
 */
package com.eldatec.libs.jni;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrator.blockcraft.AppActivity;

import nativestandin.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportManagerWrapperTest {

    /**
     * Takes the next started activity, the chooser, and reads the text of the intent wrapped in
     * it.
     */
    private static String ticket(ShadowActivity activity) {
        Intent chooser = activity.getNextStartedActivity();
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void helpAndBanAppealOpenTheTicketScreenWithThePlayerId() {
        NativeCalls.load();
        ShadowActivity app = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        // Drains activities the launcher started during setup so ticket() reads the support
        // chooser.
        while (app.getNextStartedActivity() != null) {
        }
        SupportManagerJNI support = CoreActivity.getSupportManager();
        support.setup("player-1");
        support.putExtraData("level", "12");
        support.showHelp();
        String help = ticket(app);
        // The ticket begins with the player id line, and each extra data entry follows as a "key:
        // value" line.
        assertTrue(help, help.startsWith("player_id: player-1\n") && help.contains("level: 12\n"));
        support.updateUserId("player-2");
        support.showBanAppealForm();
        String appeal = ticket(app);
        // The ban appeal ticket carries the updated id and an origin line right after it.
        assertTrue(appeal, appeal.startsWith("player_id: player-2\norigin: ban_appeal\n"));
    }
}
