package app.dispatch2

import com.inmobi.media.ka_2

/** Runs one of two callbacks on [target], selected by [kind]. */
public class SwitchRunnable(
    val target: kotlin.jvm.internal.Lambda<*>,
    val kind: Int
) : Runnable {
    /**
     * Kind 0 calls ka_2.a. Every other kind calls ka_2.b.
     */
    override fun run() {
        when (kind) {
            0 -> ka_2.a(target)
            else -> ka_2.b(target)
        }
    }
}
