/* Stand-in for com.google.android.gms.games.Player (Play Games Services v2, not the real SDK): the
   signed-in account's player, identified by the account name. */
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
