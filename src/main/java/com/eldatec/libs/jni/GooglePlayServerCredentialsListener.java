/*
 * First step of the server-credentials chain for one request ID. On a player result it stores the
 * player ID on the manager, then requests a server auth code. Both outcomes of that request go to
 * a GooglePlayMintListener carrying the same request ID and player ID. If the player lookup fails,
 * no code is requested and notifyServerCredentials receives null for both values.
 */
package com.eldatec.libs.jni;

import com.google.android.gms.games.Player;
import com.eldatec.libs.jni.logger.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import clients.ClientHolder;

/**
 * Chained 2-step listener for server credentials:
 *   Step 1: get the player ID from the player
 *   Step 2: request a server auth code -> notifyServerCredentials()
 */
public final class GooglePlayServerCredentialsListener implements OnSuccessListener, OnFailureListener {
    public final GooglePlayManagerWrapper manager;
    public final int requestId;

    public GooglePlayServerCredentialsListener(GooglePlayManagerWrapper manager, int requestId) {
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(Object playerObj) {
        GooglePlayManagerWrapper manager = this.manager;
        String playerId = ((Player) playerObj).t0();
        manager.playerId = playerId;
        ClientHolder holder = signin.StatusMessages.getInstance();
        // The auth code is requested only after the player ID is known, because both mint
        // listeners are built with it.
        overlay.ServerAuthRequest serverAuthRequest = new overlay.ServerAuthRequest(manager.context, 2, false);
        ((overlay.GamesTaskClient) holder.client).execute(serverAuthRequest)
                .addOnSuccessListener(new GooglePlayMintListener(manager, this.requestId, playerId))
                .addOnFailureListener(new GooglePlayMintListener(manager, this.requestId, playerId));
    }

    @Override
    public void onFailure(Exception e) {
        GooglePlayManagerWrapper manager = this.manager;
        Logger.error("GPG v2 failed to get player for server credentials: " + e.getMessage());
        manager.notifyServerCredentials(this.requestId, null, null);
    }
}
