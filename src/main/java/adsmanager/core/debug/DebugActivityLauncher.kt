package adsmanager.core.debug

import adsmanager.core.WildlifeAdsManager
import android.app.Activity

/** The provider of [DebugUiLauncher]: opens [DebugActivity] over the given activity. */
class DebugActivityLauncher : DebugUiLauncher {
    override fun show(activity: Activity, manager: WildlifeAdsManager) {
        DebugActivity.showDebugOverlay(activity, manager)
    }
}
