// Stand-in for Unity Ads CommonTokenNumberProvider (Unity Ads SDK internals); a() runs a lambda body (not the real SDK).
package com.unity3d.ads.core.domain;

public class CommonTokenNumberProvider {
    public static Object a(com.unity3d.ads.core.data.repository.SessionRepository repository) {
        return kotlin.Unit.INSTANCE;
    }
}
