/* Stand-in for com.unity3d.ads.core.data.model.AdObject (Unity Ads SDK internal, not the real SDK): one loaded ad. */
package com.unity3d.ads.core.data.model;

public class AdObject {
}
