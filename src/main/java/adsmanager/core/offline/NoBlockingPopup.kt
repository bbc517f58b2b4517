package adsmanager.core.offline

import adsmanager.core.configuration.OfflineBypassConfig

/**
 * [NoBlockingPopup] is a [BlockingPopup] that does nothing.
 */
internal object NoBlockingPopup : BlockingPopup {
    /**
     * Monitor default, so show, hide and pause are all ignored.
     */
    override fun show(config: OfflineBypassConfig) = Unit
    override fun hide() = Unit
    override fun pause() = Unit
}
