package adsmanager.core.api

import adsmanager.core.utils.DeviceFormFactor

import android.content.Context

/**
 * Public device helper.
 */
object WildAdsDevice {

    /**
     * Returns the device form factor label for [context].
     */
    @JvmStatic
    fun formFactor(context: Context): String = DeviceFormFactor.label(context)
}
