/* Stand-in for an R8-renamed internal of the Vungle SDK (com.vungle.ads.internal.ui.l_2, its ad activity's back handling; not the real SDK). */
package com.vungle.ads.internal.ui;

public class l_2 {
    private final Runnable onClose;

    public l_2(Runnable onClose) {
        this.onClose = onClose;
    }

    public static void b(l_2 target) {
        target.onClose.run();
    }
}
