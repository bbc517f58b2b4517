// Stand-in for Unity Ads CommonInitAwaitingGetHeaderBiddingToken (Unity Ads SDK internals; not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public class CommonInitAwaitingGetHeaderBiddingToken {
    public static Object a(CommonInitAwaitingGetHeaderBiddingToken useCase, String token) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(CommonInitAwaitingGetHeaderBiddingToken useCase) {
        return kotlin.Unit.INSTANCE;
    }
}
