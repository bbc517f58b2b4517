package adsmanager.core.offline

import adsmanager.core.configuration.OfflineBypassConfig

/**
 * The popup shown while the offline bypass blocks the game.
 */
interface BlockingPopup {

    fun show(config: OfflineBypassConfig)

    fun hide()

    fun pause()
}
