/* Stand-in for com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo (ironSource/LevelPlay SDK, not the real SDK): the info of one served ad. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    public final String adNetwork;

    public AdInfo(String adNetwork) {
        this.adNetwork = adNetwork;
    }
}
