/* Stand-in for com.google.android.gms.games.GamesSignInClient (Play Games Services v2, not the real
   SDK): signIn signs in the first Google account of the device's AccountManager; without one it
   ends unauthenticated. Server auth codes come only from Google's servers: requesting one fails. */
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private static Account signedIn;
    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    /** The signed-in account while the device still holds it, else null. */
    static synchronized Account currentAccount(Context context) {
        if (signedIn == null) return null;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.equals(signedIn)) return account;
        }
        return null;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(currentAccount(context) != null));
    }

    public Task<AuthenticationResult> signIn() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        synchronized (GamesSignInClient.class) {
            signedIn = accounts.length > 0 ? accounts[0] : null;
        }
        return isAuthenticated();
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        return Tasks.forException(new IllegalStateException(currentAccount(context) == null
                ? "Not signed in" : "Server auth codes need Google's servers"));
    }
}
