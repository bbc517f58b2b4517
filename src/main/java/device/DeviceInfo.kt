/*
 * Reads the language and country codes of the default locale on every call.
 */
package device

import java.util.Locale

object DeviceInfo {
    @JvmStatic
    fun getLanguageCode(): String = Locale.getDefault().language

    @JvmStatic
    fun getRegionCode(): String = Locale.getDefault().country
}
