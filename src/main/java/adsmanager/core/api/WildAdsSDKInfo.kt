package adsmanager.core.api

/**
 * A utility to retrieve the current SDK version at runtime.
 */
public object WildAdsSDKInfo {
    /**
     * A const val, so code referencing it copies this string when built.
     */
    public const val VERSION: String = "1.22.0"
}
