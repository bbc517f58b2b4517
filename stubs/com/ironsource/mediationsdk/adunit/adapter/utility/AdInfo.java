/* Stand-in for com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo (ironSource/LevelPlay SDK, not the real SDK): the info of one served ad; it carries nothing the project's code reads. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
