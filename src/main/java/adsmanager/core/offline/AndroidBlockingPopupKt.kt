@file:JvmName("AndroidBlockingPopupKt")

package adsmanager.core.offline

import adsmanager.core.configuration.OfflineBypassConfig

// Whether both configs would show the same popup title, message and button.
fun OfflineBypassConfig.hasSamePopupWords(other: OfflineBypassConfig): Boolean =
    popupTitle == other.popupTitle &&
        popupMessage == other.popupMessage &&
        popupButton == other.popupButton
