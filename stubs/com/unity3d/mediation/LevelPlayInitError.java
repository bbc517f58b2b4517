/* Stand-in for Unity LevelPlay's LevelPlayInitError (not the real SDK). */
package com.unity3d.mediation;

public final class LevelPlayInitError {
    public static final int ERROR_CODE_INVALID_KEY = 2001;

    private final int errorCode;
    private final String errorMessage;

    public LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
