package adsmanager.core.debug

import adsmanager.core.WildlifeAdsManager
import android.app.Activity

/**
 * The debug console, found through ServiceLoader (META-INF/services); a build without a provider
 * has no debug UI.
 */
interface DebugUiLauncher {
    fun show(activity: Activity, manager: WildlifeAdsManager)

    fun onSdkInitialized(manager: WildlifeAdsManager) {}
}
