/*
 * ShowState backed by a single atomic flag, with no owner check and no expiry.
 */
package adsmanager.core.mediation

import java.util.concurrent.atomic.AtomicBoolean

class CallbackShowState : ShowState {

    private val showing = AtomicBoolean(false)

    override fun isShowing(): Boolean = showing.get()

    override fun take(adUnitId: String) {
        showing.set(true)
    }

    /**
     * adUnitId is ignored, so a release from any unit clears the flag.
     */
    override fun release(adUnitId: String) {
        showing.set(false)
    }
}
