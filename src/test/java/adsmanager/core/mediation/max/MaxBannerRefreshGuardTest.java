/*
 * Steps a MaxBannerRefreshGuard through resumes, refresh activity and stalled-refresh checks,
 * asserting the action each check returns.
 */
package adsmanager.core.mediation.max;

import static org.junit.Assert.assertEquals;

import adsmanager.core.mediation.max.MaxBannerRefreshGuard.StalledCheckAction;

import org.junit.Test;

public class MaxBannerRefreshGuardTest {
    @Test
    public void aResumeWithoutARequestLoadsOnceVisibleAndARequestClearsIt() {
        MaxBannerRefreshGuard guard = new MaxBannerRefreshGuard(true);
        assertEquals(true, guard.onResumed());
        assertEquals(StalledCheckAction.RESCHEDULE, guard.onStalledRefreshCheck(true, false));
        // After a resume, a check with both flags true loads once; the next identical check
        // returns NONE.
        assertEquals(StalledCheckAction.LOAD, guard.onStalledRefreshCheck(true, true));
        assertEquals(StalledCheckAction.NONE, guard.onStalledRefreshCheck(true, true));

        guard.onResumed();
        guard.onRefreshActivity();
        assertEquals(StalledCheckAction.NONE, guard.onStalledRefreshCheck(true, true));
        guard.onResumed();
        // With the first flag false, the check after a resume returns NONE.
        assertEquals(StalledCheckAction.NONE, guard.onStalledRefreshCheck(false, true));
        assertEquals(false, new MaxBannerRefreshGuard(false).onResumed());
    }
}
