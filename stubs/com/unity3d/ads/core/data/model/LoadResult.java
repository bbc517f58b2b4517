// Stand-in for the Unity Ads LoadResult (not the real SDK).
package com.unity3d.ads.core.data.model;

public abstract class LoadResult {
    public static final class Failure extends LoadResult {
    }
}
