/* Stand-in for Amazon APS's AdError (not the real SDK). */
package com.amazon.device.ads;

public final class AdError {
    public enum ErrorCode { NO_ERROR, NETWORK_ERROR, NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR, REQUEST_ERROR }

    private final ErrorCode code;
    private final String message;

    private final Object adLoader;

    AdError(ErrorCode code, String message) {
        this(code, message, null);
    }

    public AdError(ErrorCode code, String message, Object adLoader) {
        this.code = code;
        this.message = message;
        this.adLoader = adLoader;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getAdLoader() {
        return adLoader;
    }
}
