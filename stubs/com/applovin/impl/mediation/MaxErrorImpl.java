/* Stand-in for AppLovin MAX's MaxErrorImpl (not the real SDK). */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public final class MaxErrorImpl implements MaxError {
    public static final int NO_FILL = 204;
    public static final int AD_NOT_READY = -24;

    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxErrorImpl(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    @Override public int getCode() { return code; }
    @Override public String getMessage() { return message; }
    /**
     * Fixed here; the real SDK reports the mediated network's own code and message.
     */
    @Override public int getMediatedNetworkErrorCode() { return 0; }
    @Override public String getMediatedNetworkErrorMessage() { return ""; }
    @Override public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
}
