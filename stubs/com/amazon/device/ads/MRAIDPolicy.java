/* Stand-in for Amazon APS's MRAIDPolicy (not the real SDK). */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    AUTO_DETECT, MOPUB, DFP, CUSTOM, NONE
}
