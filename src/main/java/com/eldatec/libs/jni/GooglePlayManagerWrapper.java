/*
 * Adapts Play Games sign-in to a callback-id interface used by native code. The constructor starts
 * a silent authentication check. login either reuses that state or runs an interactive sign-in,
 * and on success fetches the player ID and a server auth code before calling notifyLoginSuccess
 * with the caller's id. The authentication flag, player ID and auth code are fields filled in by
 * asynchronous task listeners, so the getters return whatever has arrived so far, with empty
 * strings standing in for null.
 */
package com.eldatec.libs.jni;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;
import com.eldatec.libs.jni.logger.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wrapper de JNI encima de Google Play Games
 */
public class GooglePlayManagerWrapper implements GooglePlayManagerJNI {

    private final Activity mActivity;
    private final String mServerClientId;
    /**
     * Holds the id of the pending interactive login; -1 means none is pending.
     */
    private int mCallbackId = -1;
    /**
     * Stays false until the constructor's asynchronous check or a sign-in completes, so isLogged
     * can report false right after construction.
     */
    private boolean mIsAuthenticated = false;
    private String mPlayerId = null;
    private String mServerAuthCode = null;

    public GooglePlayManagerWrapper(Activity activity, String serverClientId) {
        mActivity = activity;
        mServerClientId = serverClientId;
        checkAuthenticationStatus();
    }

    /**
     * Comprueba si el jugador ya está autenticado.
     */
    private void checkAuthenticationStatus() {
        PlayGames.getGamesSignInClient(mActivity).isAuthenticated()
                .addOnCompleteListener(task -> {
                    // A failed task counts as not authenticated; getResult is only read once the
                    // task succeeded, because && short-circuits.
                    mIsAuthenticated = task.isSuccessful()
                            && task.getResult().isAuthenticated();
                    Logger.debug("GPG v2 auto sign-in result: " + mIsAuthenticated);
                    if (mIsAuthenticated) {
                        // These two fetches fill the fields without notifying native code, since
                        // no login callback is involved here.
                        fetchPlayerInfo();
                        fetchServerAuthCode();
                    }
                });
    }

    /**
     * Recupera el ID del jugador.
     */
    private void fetchPlayerInfo() {
        PlayGames.getPlayersClient(mActivity).getCurrentPlayer()
                .addOnSuccessListener(player -> {
                    mPlayerId = player.getPlayerId();
                    Logger.debug("GPG v2 player ID: " + mPlayerId);
                })
                .addOnFailureListener(e -> {
                    Logger.error("GPG v2 failed to get player: " + e.getMessage());
                    mPlayerId = null;
                });
    }

    /**
     * Recupera el auth code para el servidor.
     */
    private void fetchServerAuthCode() {
        PlayGames.getGamesSignInClient(mActivity)
                .requestServerSideAccess(mServerClientId, false)
                .addOnSuccessListener(authCode -> {
                    mServerAuthCode = authCode;
                    Logger.debug("GPG v2 server auth code obtained");
                })
                .addOnFailureListener(e -> {
                    Logger.error("GPG v2 failed to get server auth code: " + e.getMessage());
                    mServerAuthCode = null;
                });
    }

    /**
     * Fetches player info and server auth code before notifying success.
     */
    private void fetchDataAndNotify(int callbackId) {
        // Counter to wait for both async tasks before notifying
        AtomicInteger remaining = new AtomicInteger(2);

        // Player info
        PlayGames.getPlayersClient(mActivity).getCurrentPlayer()
                .addOnSuccessListener(player -> {
                    mPlayerId = player.getPlayerId();
                    Logger.debug("GPG v2 player ID: " + mPlayerId);
                    // Whichever listener brings the counter to 0 notifies, which is the second
                    // task to finish. Success is therefore reported even when both fetches fail,
                    // and the getters then return empty strings.
                    if (remaining.decrementAndGet() == 0) {
                        notifyLoginSuccess(callbackId);
                    }
                })
                .addOnFailureListener(e -> {
                    Logger.error("GPG v2 failed to get player: " + e.getMessage());
                    mPlayerId = null;
                    if (remaining.decrementAndGet() == 0) {
                        notifyLoginSuccess(callbackId);
                    }
                });
        // Server auth code
        PlayGames.getGamesSignInClient(mActivity)
                .requestServerSideAccess(mServerClientId, false)
                .addOnSuccessListener(authCode -> {
                    mServerAuthCode = authCode;
                    Logger.debug("GPG v2 server auth code obtained");
                    if (remaining.decrementAndGet() == 0) {
                        notifyLoginSuccess(callbackId);
                    }
                })
                .addOnFailureListener(e -> {
                    Logger.error("GPG v2 failed to get server auth code: " + e.getMessage());
                    mServerAuthCode = null;
                    if (remaining.decrementAndGet() == 0) {
                        notifyLoginSuccess(callbackId);
                    }
                });
    }

    /**
     * Inicia el login
     */
    @Override
    public void login(int callbackId) {
        // Stored so the sign-in listener below can read it when the task completes.
        mCallbackId = callbackId;
        if (mIsAuthenticated) {
            Logger.debug("GPG v2 already authenticated");
            // The id is passed by value, so resetting the field right after does not affect the
            // pending notification.
            fetchDataAndNotify(mCallbackId);
            mCallbackId = -1;
            return;
        }

        PlayGames.getGamesSignInClient(mActivity).signIn()
                .addOnCompleteListener(task -> {
                    boolean success = task.isSuccessful()
                            && task.getResult().isAuthenticated();
                    if (success) {
                        mIsAuthenticated = true;
                        fetchDataAndNotify(mCallbackId);
                    } else {
                        mIsAuthenticated = false;
                        // A failed or unauthenticated sign-in clears the flag and reports failure;
                        // only the success path goes through the fetches.
                        notifyLoginFailure(mCallbackId);
                    }
                    // Reset after either outcome, marking that no login is pending.
                    mCallbackId = -1;
                });
    }

    /**
     * Borra los datos actuales de la API de Google
     *
     * GPGS v2 holds no programmatic sign-out, so we just clear local state.
     */
    @Override
    public void logout() {
        // Clearing the flag means the next login runs the interactive sign-in again instead of the
        // already-authenticated path.
        mIsAuthenticated = false;
        mPlayerId = null;
        mServerAuthCode = null;
        Logger.debug("GPG v2 local state cleared (no programmatic sign-out in v2)");
    }

    /**
     * Returns true if the player is authenticated.
     *
     * @return true if the player is authenticated
     */
    @Override
    public boolean isLogged() {
        return mIsAuthenticated;
    }

    /**
     * Obtiene el ID de usuario de la API de Google.
     *
     * @return ID de usuario
     */
    @Override
    public String getCurrentId() {
        // An unfetched or failed player lookup yields an empty string rather than null.
        return mPlayerId != null ? mPlayerId : "";
    }

    /**
     * Obtiene el token de usuario de la API de Google.
     *
     * @return token de usuario
     */
    @Override
    public String getCurrentToken() {
        // Same empty-string rule for the server auth code.
        return mServerAuthCode != null ? mServerAuthCode : "";
    }


    @Override
    public native void notifyLoginSuccess(int callbackId);

    @Override
    public native void notifyLoginFailure(int callbackId);

    @Override
    public native void notifyLoginCancel(int callbackId);

}
