/* Stand-in for an R8-renamed internal of the Mintegral SDK (com.mbridge.msdk.config.activity.backdispatcher.b_2, a back-press callback; not the real SDK). */
package com.mbridge.msdk.config.activity.backdispatcher;

public interface b_2 {
    void a();
}
