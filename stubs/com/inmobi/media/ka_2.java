/* Stand-in for an R8-renamed internal of the InMobi SDK (com.inmobi.media.ka_2; not the real SDK): runs the callback it is given. */
package com.inmobi.media;

import kotlin.jvm.functions.Function0;

public final class ka_2 {
    private ka_2() {
    }

    public static void a(Object callback) {
        if (callback instanceof Function0) ((Function0<?>) callback).invoke();
    }

    public static void b(Object callback) {
        if (callback instanceof Function0) ((Function0<?>) callback).invoke();
    }
}
