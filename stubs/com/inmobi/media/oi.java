// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class oi {
    public static Object a(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object f(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object g(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object h(kotlin.jvm.functions.Function1 listener, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
}
