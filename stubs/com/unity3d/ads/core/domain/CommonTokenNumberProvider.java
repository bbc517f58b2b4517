// Stand-in for Unity Ads CommonTokenNumberProvider (Unity Ads SDK internals; not the real SDK): a() returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public class CommonTokenNumberProvider {
    public static Object a(com.unity3d.ads.core.data.repository.SessionRepository repository) {
        return kotlin.Unit.INSTANCE;
    }
}
