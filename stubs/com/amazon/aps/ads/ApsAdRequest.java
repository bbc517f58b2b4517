/* Stand-in for Amazon APS's ApsAdRequest: answers each bid request on the main looper, with a bid for the slot and size asked for, or with an error when the SDK has no app key, the slot is empty or a video request has no player size (not the real SDK). */
package com.amazon.aps.ads;

import android.os.Handler;
import android.os.Looper;
import com.amazon.aps.ads.listeners.ApsAdRequestListener;
import com.amazon.aps.ads.model.ApsAdFormat;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import java.util.UUID;

public final class ApsAdRequest {
    private final String slotUuid;
    private final ApsAdFormat format;
    private final ApsAdFormatProperties properties;
    private final ApsAdNetworkInfo networkInfo;

    public ApsAdRequest(String slotUuid, ApsAdFormat format, ApsAdNetworkInfo networkInfo) {
        this(slotUuid, format, null, networkInfo);
    }

    public ApsAdRequest(String slotUuid, ApsAdFormat format, ApsAdFormatProperties properties, ApsAdNetworkInfo networkInfo) {
        this.slotUuid = slotUuid;
        this.format = format;
        this.properties = properties;
        this.networkInfo = networkInfo;
    }

    public void loadAd(ApsAdRequestListener listener) {
        final int width = properties != null ? properties.getPlayerWidth() : format.getWidth();
        final int height = properties != null ? properties.getPlayerHeight() : format.getHeight();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRegistration.isInitialized()) {
                listener.onFailure(new ApsAdError(AdError.ErrorCode.INTERNAL_ERROR, "AdRegistration is not initialized", this));
            } else if (slotUuid == null || slotUuid.isEmpty()) {
                listener.onFailure(new ApsAdError(AdError.ErrorCode.NO_FILL, "No bid for an empty slot", this));
            } else if (width <= 0 || height <= 0) {
                listener.onFailure(new ApsAdError(AdError.ErrorCode.REQUEST_ERROR, "Invalid player size " + width + "x" + height, this));
            } else {
                listener.onSuccess(new ApsAd(UUID.randomUUID().toString(), format, width, height));
            }
        });
    }
}
