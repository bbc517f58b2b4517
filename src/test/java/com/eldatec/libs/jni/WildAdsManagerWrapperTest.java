package com.eldatec.libs.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adsmanager.core.internal.utils.ConsentManager;
import android.os.Looper;
import com.cyrator.blockcraft.AppActivity;
import java.time.Duration;
import nativestandin.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WildAdsManagerWrapperTest {
    private WildAdsManagerWrapper ads;

    @Before
    public void setUp() {
        NativeCalls.load();
        NativeCalls.clear();
        // Native code builds the wrapper with the CoreActivity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CoreActivity.getAnalyticsManager().startSession("flurry", null, null, "player");
        ads = new WildAdsManagerWrapper(activity);
    }

    private void initialize() {
        ads.initialize("project", "production", "7f6c2a1e-0b7d-4c55-9d0e-2f1a9f1f8c11", true, 1_000L, "max-key",
                new String[] {"banner-unit"}, new String[] {"interstitial-unit"}, new String[] {"rewarded-unit"});
        awaitNative("WildAdsManagerWrapper.nativeOnInitialized[]");
    }

    /** Runs the main looper and lets the SDK's background work finish until native hears [call]. */
    private static void awaitNative(String call) {
        for (int i = 0; i < 200 && !NativeCalls.calls().contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(call + " in " + NativeCalls.calls(), NativeCalls.calls().contains(call));
    }

    @Test
    public void initializeStartsTheSdkAndReportsReady() {
        initialize();
    }

    @Test
    public void aRewardedShowReportsDisplayedRewardedAndClosed() {
        initialize();
        String opportunity = ads.createAdOpportunity(1, "extra_life");
        ads.showRewarded("extra_life", opportunity, 3_000L);
        awaitNative("WildAdsManagerWrapper.nativeOnAdDisplayed[extra_life, 1]");
        awaitNative("WildAdsManagerWrapper.nativeOnAdRewarded[extra_life, 1]");
        awaitNative("WildAdsManagerWrapper.nativeOnAdClosed[extra_life, 1]");
    }

    @Test
    public void consentAndPayingUserSetBeforeInitializeAreAppliedAfterIt() {
        ads.setUserConsent(false);
        ads.setPayingUser(true);
        initialize();
        assertEquals(false, ConsentManager.INSTANCE.getUserConsent());
        // Interstitials are off for paying users in the default config.
        ads.showInterstitial("level_end", "", 0L);
        awaitNative("WildAdsManagerWrapper.nativeOnAdDisplayFailed[level_end, 0, breaksPayingUserRule, Is paying user]");
    }
}
