/* Stand-in for Unity LevelPlay's LevelPlayAdError (not the real SDK): the error message. */
package com.unity3d.mediation;

public final class LevelPlayAdError {
    private final String errorMessage;

    public LevelPlayAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
