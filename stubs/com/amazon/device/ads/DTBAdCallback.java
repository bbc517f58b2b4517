/* Stand-in for Amazon APS's DTBAdCallback (not the real SDK). */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);
    void onFailure(AdError error);
}
