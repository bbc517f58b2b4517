/*
 * Gathers Token fields through public mutable fields and builds a Token only when the three
 * required ones are set, reporting every missing one in a single exception.
 */
package auth.registration;

import app.events.EventStrings;

public final class TokenBuilder {
    public String token;
    public int registrationStatus;
    public String refreshToken;
    public String endpoint;
    public Long expiresInSecs;
    public Long tokenCreationEpochInSecs;
    public String fisAuthToken;

    public final Token build() {
        String missing = "";
        // Zero counts as unset, so a status of 0 never passes. Each name carries its own leading
        // space, so status 0 with a null expiresInSecs throws "Missing required properties:
        // registrationStatus expiresInSecs".
        if (this.registrationStatus == 0) {
            missing = " registrationStatus";
        }
        if (this.expiresInSecs == null) {
            missing = missing + " expiresInSecs";
        }
        if (this.tokenCreationEpochInSecs == null) {
            missing = EventStrings.concat(missing, " tokenCreationEpochInSecs");
        }
        if (missing.isEmpty()) {
            return new Token(this.token, this.registrationStatus, this.refreshToken, this.endpoint, this.expiresInSecs, this.tokenCreationEpochInSecs, this.fisAuthToken);
        }
        throw new IllegalStateException("Missing required properties:" + missing);
    }
}
