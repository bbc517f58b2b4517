// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.inmobi.media;

public class ij {
    public static Object a(android.webkit.JsResult result, android.content.DialogInterface dialog, int which) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(android.webkit.JsResult result, android.content.DialogInterface dialog, int which) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(android.webkit.JsResult result, android.content.DialogInterface dialog, int which) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object a(android.webkit.GeolocationPermissions.Callback callback, String origin, android.content.DialogInterface dialog, int which) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(android.webkit.GeolocationPermissions.Callback callback, String origin, android.content.DialogInterface dialog, int which) {
        return kotlin.Unit.INSTANCE;
    }
}
