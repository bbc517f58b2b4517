/*
 * Turns a MAX error into one readable line. It starts with the error message or a code-based
 * fallback, then adds an optional bracketed part with the adapter's code and message and a
 * per-network summary of the waterfall. Both parts are left out when they carry nothing.
 */
package com.eldatec.libs.jni;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.List;

final class MaxErrorDescriber {

    private MaxErrorDescriber() {}

    static String describe(MaxError error) {
        if (error == null) return "MAX null error";
        String base = error.getMessage() != null ? error.getMessage() : "MAX error " + error.getCode();
        StringBuilder sb = new StringBuilder();

        int adapterCode = error.getMediatedNetworkErrorCode();
        String adapterMessage = error.getMediatedNetworkErrorMessage();
        // The adapter part appears when its code is nonzero or its message is non-empty; a null
        // message prints as empty text.
        if (adapterCode != 0 || (adapterMessage != null && !adapterMessage.isEmpty())) {
            sb.append("adapterCode=").append(adapterCode)
                    .append(", adapterMsg=").append(adapterMessage != null ? adapterMessage : "");
        }

        String waterfallSummary = waterfallSummary(error.getWaterfall());
        if (waterfallSummary != null) {
            if (sb.length() > 0) sb.append("; ");
            sb.append("waterfall=").append(waterfallSummary);
        }

        // For example, message No fill with a two-entry waterfall and no adapter data gives No
        // fill [waterfall=A:failed(7)/120ms, B:skipped/0ms].
        return sb.length() == 0 ? base : base + " [" + sb + "]";
    }

    private static String waterfallSummary(MaxAdWaterfallInfo waterfall) {
        if (waterfall == null) return null;
        List<MaxNetworkResponseInfo> responses = waterfall.getNetworkResponses();
        // Null or empty waterfalls return null, which describe treats as no waterfall section.
        if (responses == null || responses.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < responses.size(); i++) {
            if (i > 0) sb.append(", ");
            MaxNetworkResponseInfo response = responses.get(i);
            MaxMediatedNetworkInfo mediatedNetwork = response.getMediatedNetwork();
            // Entries with no mediated network are named unknown.
            String network = mediatedNetwork != null
                    ? response.getMediatedNetwork().getName()
                    : "unknown";
            long latencyMs = response.getLatencyMillis();
            String state;
            // Load states map to ok; failed, with the network error code in parentheses when one
            // is present; skipped; or unknown for any other state.
            switch (response.getAdLoadState()) {
                case AD_LOADED:
                    state = "ok";
                    break;
                case FAILED_TO_LOAD: {
                    MaxError networkError = response.getError();
                    state = networkError != null
                            ? "failed(" + networkError.getCode() + ")"
                            : "failed";
                    break;
                }
                case AD_LOAD_NOT_ATTEMPTED:
                    state = "skipped";
                    break;
                default:
                    state = "unknown";
                    break;
            }
            sb.append(network).append(':').append(state).append('/').append(latencyMs).append("ms");
        }
        return sb.toString();
    }
}
