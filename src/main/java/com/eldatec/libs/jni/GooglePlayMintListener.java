/*
 * Final step of the server-credentials chain: handles the auth-code request and calls
 * notifyServerCredentials with the request ID and player ID captured at construction. Success
 * stores the code on the manager and passes it on. Failure clears the stored code and passes null,
 * so the request is answered either way.
 */
package com.eldatec.libs.jni;

import com.google.android.gms.tasks.OnFailureListener;
import com.eldatec.libs.jni.logger.Logger;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Step 2 of the chained server credentials flow:
 *   Mint auth code -> notifyServerCredentials()
 */
public final class GooglePlayMintListener implements OnSuccessListener, OnFailureListener {
    public final GooglePlayManagerWrapper manager;
    public final int requestId;
    public final String playerId;

    public GooglePlayMintListener(GooglePlayManagerWrapper manager, int requestId, String playerId) {
        this.manager = manager;
        this.requestId = requestId;
        this.playerId = playerId;
    }

    @Override
    public void onSuccess(Object serverAuthCode) {
        String authCode = (String) serverAuthCode;
        GooglePlayManagerWrapper manager = this.manager;
        manager.serverAuthCode = authCode;
        Logger.debug("GPG v2 server auth code minted");
        manager.notifyServerCredentials(this.requestId, this.playerId, authCode);
    }

    @Override
    public void onFailure(Exception e) {
        GooglePlayManagerWrapper manager = this.manager;
        Logger.error("GPG v2 failed to mint server auth code: " + e.getMessage());
        manager.serverAuthCode = null;
        manager.notifyServerCredentials(this.requestId, this.playerId, null);
    }
}
