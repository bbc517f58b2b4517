package com.eldatec.libs.remoteconfig

import android.content.Context
import android.net.Uri
import com.cyrator.blockcraft.R
import com.eldatec.libs.core.DeviceInfoRetriever

/**
 * The remote config endpoint and the query parameters every request carries.
 */
object RemoteConfigUrl {
    /** Endpoint setting; null takes the remote_config_url resource. */
    @JvmField
    @Volatile
    var url: String? = null

    @JvmStatic
    fun getUrl(context: Context): String = url ?: context.getString(R.string.remote_config_url)

    @JvmStatic
    fun getQueryBasicParameters(context: Context): String {
        return Uri.Builder()
            .appendQueryParameter("package", context.packageName)
            .appendQueryParameter("version", DeviceInfoRetriever.getAppVersionName(context))
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("os_version", DeviceInfoRetriever.getSystemVersion())
            .appendQueryParameter("device", DeviceInfoRetriever.getDeviceModel())
            .appendQueryParameter("language", DeviceInfoRetriever.getLanguageCode())
            .appendQueryParameter("region", DeviceInfoRetriever.getRegionCode())
            .build()
            .encodedQuery ?: ""
    }
}
