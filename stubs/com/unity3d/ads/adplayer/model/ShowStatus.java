// Stand-in for the Unity Ads ShowStatus (not the real SDK).
package com.unity3d.ads.adplayer.model;

public enum ShowStatus {
    COMPLETED, SKIPPED
}
