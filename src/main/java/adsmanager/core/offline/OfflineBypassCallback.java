/*
 * Exposes three OfflineBypassMonitor hooks as one Action. Kind 0 runs runForeground, kind 1 runs
 * runFullScreenAdEnded, and any other value runs runFullScreenAdStarted, returning that method's
 * result.
 */
package adsmanager.core.offline;

import functions.Action;

public final class OfflineBypassCallback implements Action {

    public final int kind;
    public final OfflineBypassMonitor monitor;

    public OfflineBypassCallback(OfflineBypassMonitor offlineBypassMonitor, int i) {
        this.kind = i;
        this.monitor = offlineBypassMonitor;
    }

    @Override // functions.Action
    public final Object invoke() {
        int i = this.kind;
        OfflineBypassMonitor offlineBypassMonitor = this.monitor;
        switch (i) {
            case 0:
                return OfflineBypassMonitor.runForeground(offlineBypassMonitor);
            case 1:
                return OfflineBypassMonitor.runFullScreenAdEnded(offlineBypassMonitor);
            default:
                return OfflineBypassMonitor.runFullScreenAdStarted(offlineBypassMonitor);
        }
    }
}
