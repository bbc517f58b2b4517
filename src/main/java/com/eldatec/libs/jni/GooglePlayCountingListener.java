/*
 * Joins parallel Play Games lookups. Several listeners share one AtomicInteger prepared by the
 * caller, and each callback stores its result, or null, on GooglePlayManagerWrapper and then
 * decrements the counter. The callback that brings the count to zero calls notifyLoginSuccess with
 * the login code. Login is therefore reported once, after all lookups finish, whether they
 * succeeded or failed. The mode picks which manager field a callback writes.
 */
package com.eldatec.libs.jni;

import com.google.android.gms.games.Player;
import com.eldatec.libs.jni.logger.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared OnSuccessListener/OnFailureListener for counting-based login in GooglePlayManagerWrapper.
 * Both success and failure paths decrement the pending count; when it reaches zero the login
 * success is reported. onSuccess also stores the result value.
 */
public final class GooglePlayCountingListener implements OnSuccessListener, OnFailureListener {

    public final int mode; // selects player-ID or server-auth-code handling
    public final GooglePlayManagerWrapper manager;
    /**
     * Shared with the sibling listeners; it must start at the number of pending tasks that share
     * it, or notifyLoginSuccess runs early or never.
     */
    public final AtomicInteger pendingCount;
    public final int loginCode;

    public GooglePlayCountingListener(GooglePlayManagerWrapper manager, AtomicInteger pendingCount,
                                      int loginCode, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.pendingCount = pendingCount;
        this.loginCode = loginCode;
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.mode) {
            case 0: {
                // player from getCurrentPlayer()
                Player player = (Player) result;
                GooglePlayManagerWrapper manager = this.manager;
                // The field is written before the decrement, so the value is in place when the
                // last callback reports.
                manager.playerId = player.t0();
                Logger.debug("GPG v2 player ID: " + manager.playerId);
                // decrementAndGet is atomic, so when callbacks race on different threads exactly
                // one of them sees zero; e.g. starting at 2, the first callback sees 1 and the
                // second sees 0 and reports.
                if (pendingCount.decrementAndGet() == 0) {
                    manager.notifyLoginSuccess(loginCode);
                }
                break;
            }
            default: {
                // server auth code
                String authCode = (String) result;
                GooglePlayManagerWrapper manager = this.manager;
                manager.serverAuthCode = authCode;
                Logger.debug("GPG v2 server auth code obtained");
                if (pendingCount.decrementAndGet() == 0) {
                    manager.notifyLoginSuccess(loginCode);
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        switch (this.mode) {
            case 1: {
                // player lookup failure
                GooglePlayManagerWrapper manager = this.manager;
                Logger.error("GPG v2 failed to get player: " + e.getMessage());
                manager.playerId = null;
                // A failed lookup still counts down, so a failure cannot stall the login report;
                // the field is cleared to null first.
                if (pendingCount.decrementAndGet() == 0) {
                    manager.notifyLoginSuccess(loginCode);
                }
                break;
            }
            default: {
                // server auth code failure
                GooglePlayManagerWrapper manager = this.manager;
                Logger.error("GPG v2 failed to get server auth code: " + e.getMessage());
                manager.serverAuthCode = null;
                if (pendingCount.decrementAndGet() == 0) {
                    manager.notifyLoginSuccess(loginCode);
                }
                break;
            }
        }
    }
}
