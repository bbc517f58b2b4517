/* Stand-in for Amazon APS's ApsAdError: why a bid request got no bid (not the real SDK). */
package com.amazon.aps.ads;

import com.amazon.device.ads.AdError;

public final class ApsAdError {
    private final AdError.ErrorCode code;
    private final String message;
    private final Object adLoader;

    ApsAdError(AdError.ErrorCode code, String message, Object adLoader) {
        this.code = code;
        this.message = message;
        this.adLoader = adLoader;
    }

    public AdError.ErrorCode getErrorCode() {
        return code;
    }

    public AdError.ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getAdLoader() {
        return adLoader;
    }
}
