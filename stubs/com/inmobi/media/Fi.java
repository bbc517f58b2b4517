// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class Fi {
    public static Object a(kotlin.jvm.functions.Function1 callback, Fi target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(kotlin.jvm.functions.Function1 callback, Fi target) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(Fi target, qi value) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(Fi target, Ai value) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(Fi target, kotlin.jvm.functions.Function1 callback, com.android.billingclient.api.BillingResult result, java.util.List purchases) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(Fi target, kotlin.jvm.functions.Function1 callback, com.android.billingclient.api.BillingResult result, java.util.List purchases) {
        return kotlin.Unit.INSTANCE;
    }
}
