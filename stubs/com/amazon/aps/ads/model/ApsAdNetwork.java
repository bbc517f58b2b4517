/* Stand-in for Amazon APS's ApsAdNetwork (not the real SDK): the mediation that asks for a bid. */
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX, ADMOB, GOOGLE_AD_MANAGER, CUSTOM_MEDIATION, OTHER
}
