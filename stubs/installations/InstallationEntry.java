/* Stand-in for Firebase Installations' PersistedInstallationEntry (not the real library). */
package installations;

public class InstallationEntry {
    private final String fid;
    private final int status;
    private final String authToken;
    private final String refreshToken;
    private final long expiresInSecs;
    private final long tokenCreationEpochInSecs;
    private final String fisError;

    /**
     * This stub builds the entry through a public constructor, whereas the library's entry is an
     * abstract AutoValue class created through its builder.
     */
    public InstallationEntry(String fid, int status, String authToken, String refreshToken,
            long expiresInSecs, long tokenCreationEpochInSecs, String fisError) {
        this.fid = fid;
        this.status = status;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        this.fisError = fisError;
    }

    public String getFid() { return fid; }
    public int getStatus() { return status; }
    public String getAuthToken() { return authToken; }
    public String getRefreshToken() { return refreshToken; }
    public long getExpiresInSecs() { return expiresInSecs; }
    public long getTokenCreationEpochInSecs() { return tokenCreationEpochInSecs; }
    public String getFisError() { return fisError; }
}
