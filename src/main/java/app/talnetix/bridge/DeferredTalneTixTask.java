/*
 * Action whose mode decides both which deferred call runs and how its three untyped fields are
 * cast. Mode 0 sends a manager, an ad unit id, the timeout and an Activity to
 * TalneTixManager.deferredActivityTask. Mode 1 sends the same values with a View to
 * deferredViewTask. Any other mode passes an AtomicBoolean, a bid request, the timeout and a bid
 * callback to ApsBidRunner.runBidTask.
 */
package app.talnetix.bridge;

import functions.Action;

import adsmanager.core.adqualitykit.TalneTixManager;
import adsmanager.core.mediation.aps.ApsBidRequest;
import adsmanager.core.mediation.aps.ApsBidRunner;

import android.app.Activity;
import android.view.View;

import bidding.BidCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeferredTalneTixTask implements Action {
    public final int mode;
    // The types of these fields depend on mode.
    public final Object primary;
    public final Object secondary;
    public final long timeoutMillis;
    public final Object target;

    /**
     * Callers must pass objects that match the chosen mode; a mismatch is only caught by the casts
     * in invoke, which throw ClassCastException.
     */
    public DeferredTalneTixTask(int i, long j, Object obj, Object obj2, Object obj3) {
        this.mode = i;
        this.primary = obj;
        this.secondary = obj2;
        this.timeoutMillis = j;
        this.target = obj3;
    }

    @Override // functions.Action
    public final Object invoke() {
        long j = this.timeoutMillis;

        switch (this.mode) {
            case 0:
                return TalneTixManager.deferredActivityTask((TalneTixManager) this.primary, (String) this.secondary, j, (Activity) this.target);
            case 1:
                return TalneTixManager.deferredViewTask((TalneTixManager) this.primary, (String) this.secondary, j, (View) this.target);
            // Every mode other than 0 or 1 lands here, not only 2.
            default:
                return ApsBidRunner.runBidTask((AtomicBoolean) this.primary, (ApsBidRequest) this.secondary, j, (BidCallback) this.target);
        }
    }
}
