// Stand-in for the Unity Ads UnityAds facade (only the show-error enum is used) (not the real SDK).
package com.unity3d.ads;

public final class UnityAds {
    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT }
}
