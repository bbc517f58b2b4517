/*
 * Drives Play Games sign-in through GooglePlayManagerWrapper, with one mode per callback role. An
 * explicit sign-in (any mode but 0) sets signedIn, completes or fails the pending login request,
 * and then sets its ID to -1. An automatic sign-in (mode 0) only records signedIn; when signed in,
 * it starts two independent requests, one for the player and one for a server auth code. Those
 * requests use new instances in modes 2 to 5. These store the player ID or auth code on the
 * manager, or null on failure, without notifying anyone.
 */
package com.eldatec.libs.jni;

import android.app.Application;
import com.eldatec.libs.jni.logger.Logger;

import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import clients.ClientHolder;

/**
 * Sign-in, player and server auth code listener for GooglePlayManagerWrapper, selected by mode.
 */
public final class GooglePlayLoginListener implements OnCompleteListener, OnSuccessListener, OnFailureListener {
    public final int mode;
    public final GooglePlayManagerWrapper manager;

    public GooglePlayLoginListener(GooglePlayManagerWrapper manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public void onComplete(Task task) {
        switch (this.mode) {
            default: {
                GooglePlayManagerWrapper manager = this.manager;
                // Counts as failure when the task failed or the result says not signed in;
                // getResult is only reached once isSuccessful is true.
                if (task.isSuccessful() && ((signin.SignInResult) task.getResult()).isSignedIn) {
                    manager.signedIn = true;
                    manager.completeLogin(manager.pendingLoginRequestId);
                } else {
                    manager.signedIn = false;
                    manager.notifyLoginFailure(manager.pendingLoginRequestId);
                }
                // Set to -1 after either outcome, once the notification above has read the pending
                // ID.
                manager.pendingLoginRequestId = -1;
                return;
            }
            case 0: {
                GooglePlayManagerWrapper manager = this.manager;
                manager.signedIn = task.isSuccessful() && ((signin.SignInResult) task.getResult()).isSignedIn;
                Logger.debug("GPG v2 auto sign-in result: " + manager.signedIn);
                if (manager.signedIn) {
                    checks.Guard.checkNotNull("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.",
                            overlay.GamesSdkHolder.instance);
                    Application application = overlay.GamesSdkHolder.getApplication();
                    // Player lookup: mode 4 stores the player ID on success, and mode 5 clears it
                    // on failure.
                    new overlay.GamesTaskClient(overlay.GamesClients.getSignInClient(application), 0).execute(new calls.ApiCall(2))
                            .addOnSuccessListener(new GooglePlayLoginListener(manager, 4))
                            .addOnFailureListener(new GooglePlayLoginListener(manager, 5));
                    ClientHolder holder = signin.StatusMessages.getInstance();
                    // Server auth code request: mode 2 stores the code and mode 3 clears it; this
                    // request and the player lookup above complete in no set order.
                    overlay.ServerAuthRequest serverAuthRequest = new overlay.ServerAuthRequest(manager.context, 2, false);
                    ((overlay.GamesTaskClient) holder.client).execute(serverAuthRequest).addOnSuccessListener(new GooglePlayLoginListener(manager, 2)).addOnFailureListener(new GooglePlayLoginListener(manager, 3));
                }
                return;
            }
        }
    }

    @Override
    public void onSuccess(Object playerOrCode) {
        switch (this.mode) {
            case 2: {
                // Only mode 2 reads the result as a String; every other mode casts it to Player,
                // so each listener must be attached to the matching task.
                this.manager.serverAuthCode = (String) playerOrCode;
                Logger.debug("GPG v2 server auth code obtained");
                return;
            }
            default: {
                Player player = (Player) playerOrCode;
                GooglePlayManagerWrapper manager = this.manager;
                manager.playerId = player.t0();
                Logger.debug("GPG v2 player ID: " + manager.playerId);
                return;
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        switch (this.mode) {
            case 3: {
                GooglePlayManagerWrapper manager = this.manager;
                Logger.error("GPG v2 failed to get server auth code: " + e.getMessage());
                // Only mode 3 treats a failure as the auth code's; every other mode clears
                // playerId instead.
                manager.serverAuthCode = null;
                return;
            }
            default: {
                GooglePlayManagerWrapper manager = this.manager;
                Logger.error("GPG v2 failed to get player: " + e.getMessage());
                manager.playerId = null;
                return;
            }
        }
    }
}
