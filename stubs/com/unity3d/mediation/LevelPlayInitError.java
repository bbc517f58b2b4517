/* Stand-in for Unity LevelPlay's LevelPlayInitError (not the real SDK): the error message. */
package com.unity3d.mediation;

public final class LevelPlayInitError {
    private final String errorMessage;

    public LevelPlayInitError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
