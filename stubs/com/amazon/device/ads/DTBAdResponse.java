/* Stand-in for Amazon APS's DTBAdResponse (not the real SDK): a successful bid; it carries nothing the project's code reads. */
package com.amazon.device.ads;

public final class DTBAdResponse {
}
