/* Stand-in for an R8-renamed internal of the Mintegral SDK (com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2; not the real SDK): wraps a bound string value. */
package com.mbridge.msdk.config.dynamic.binddata.wrapper;

public final class a_2 {
    private a_2() {
    }

    /** The bound value: the text without surrounding blanks. */
    public static Object b(String text) {
        return text.trim();
    }
}
