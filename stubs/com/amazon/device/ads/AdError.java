/* Stand-in for Amazon APS's AdError (not the real SDK): its ErrorCode values; the error's code,
   message and loader are taken and not kept, as nothing in this build reads them back. */
package com.amazon.device.ads;

public final class AdError {
    public enum ErrorCode { NO_ERROR, NETWORK_ERROR, NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR, REQUEST_ERROR }

    public AdError(ErrorCode code, String message, Object adLoader) {
    }
}
