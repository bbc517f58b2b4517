// Stand-in for the Firebase Installations token response under its renamed name (not the real SDK).
package auth.registration;

public final class Token {
    public final String token;
    public final int registrationStatus;
    public final String refreshToken;
    public final String endpoint;
    public final Long expiresInSecs;
    public final Long tokenCreationEpochInSecs;
    public final String fisAuthToken;

    public Token(String token, int registrationStatus, String refreshToken, String endpoint,
            Long expiresInSecs, Long tokenCreationEpochInSecs, String fisAuthToken) {
        this.token = token;
        this.registrationStatus = registrationStatus;
        this.refreshToken = refreshToken;
        this.endpoint = endpoint;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        this.fisAuthToken = fisAuthToken;
    }
}
