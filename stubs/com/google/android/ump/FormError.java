/* Stand-in for com.google.android.ump.FormError (Google UMP, not the real SDK): a code and a message. */
package com.google.android.ump;

public class FormError {
    public static final class ErrorCode {
        public static final int INTERNAL_ERROR = 1;
        public static final int INVALID_OPERATION = 3;
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
