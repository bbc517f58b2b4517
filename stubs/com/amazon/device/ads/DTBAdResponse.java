/* Stand-in for Amazon APS's DTBAdResponse (not the real SDK): the bid for the sizes asked for. */
package com.amazon.device.ads;

import java.util.List;

public final class DTBAdResponse {
    private final String bidId;
    private final List<DTBAdSize> sizes;

    DTBAdResponse(String bidId, List<DTBAdSize> sizes) {
        this.bidId = bidId;
        this.sizes = sizes;
    }

    public String getBidId() {
        return bidId;
    }

    public List<DTBAdSize> getDTBAds() {
        return sizes;
    }
}
