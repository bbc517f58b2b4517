/* Stand-in for an R8-renamed internal of the Moloco SDK (com.moloco.sdk.internal.error.crash.data.local.e_2, a crash store; not the real SDK). */
package com.moloco.sdk.internal.error.crash.data.local;

public class e_2 {
    /** The workers the store writes on. */
    public final Object b;

    public e_2(Object b) {
        this.b = b;
    }
}
