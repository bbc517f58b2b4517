/* Stand-in for com.google.android.gms.games.PlayersClient (Play Games Services v2, not the real SDK). */
package com.google.android.gms.games;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getCurrentPlayer() {
        Account account = GamesSignInClient.currentAccount(context);
        // The player id here is the account name, not a Play Games player id.
        return account != null ? Tasks.forResult(new Player(account.name))
                : Tasks.<Player>forException(new IllegalStateException("Not signed in"));
    }
}
