package device

import android.content.Context
import java.util.Locale

object DeviceInfo {
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode

    @JvmStatic
    fun getLanguageCode(): String = Locale.getDefault().language

    @JvmStatic
    fun getRegionCode(): String = Locale.getDefault().country
}
