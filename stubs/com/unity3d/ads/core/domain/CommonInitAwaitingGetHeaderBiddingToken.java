// Stand-in for Unity Ads CommonInitAwaitingGetHeaderBiddingToken (Unity Ads SDK internals); a(), b() run lambda bodies (not the real SDK).
package com.unity3d.ads.core.domain;

public class CommonInitAwaitingGetHeaderBiddingToken {
    public static Object a(CommonInitAwaitingGetHeaderBiddingToken useCase, String token) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(CommonInitAwaitingGetHeaderBiddingToken useCase) {
        return kotlin.Unit.INSTANCE;
    }
}
