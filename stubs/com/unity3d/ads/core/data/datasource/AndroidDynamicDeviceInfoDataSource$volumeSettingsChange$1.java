// Stand-in for a Kotlin lambda class of the Unity Ads SDK internals (not the real SDK): c() returns Unit and does nothing.
package com.unity3d.ads.core.data.datasource;

public final class AndroidDynamicDeviceInfoDataSource$volumeSettingsChange$1 {
    public static Object c(AndroidDynamicDeviceInfoDataSource source, AndroidDynamicDeviceInfoDataSource$volumeSettingsChange$1$contentObserver$1 observer) {
        return kotlin.Unit.INSTANCE;
    }
}
