// Stand-in for the Unity Ads SessionRepository (not the real SDK).
package com.unity3d.ads.core.data.repository;

public interface SessionRepository {
}
