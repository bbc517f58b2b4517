/* Stand-in for an R8-renamed internal of the Unity Ads SDK (com.unity3d.ads.core.data.repository.c_2, a value holder; not the real SDK). */
package com.unity3d.ads.core.data.repository;

public class c_2 {
    public final Object b;

    public c_2(Object b) {
        this.b = b;
    }
}
