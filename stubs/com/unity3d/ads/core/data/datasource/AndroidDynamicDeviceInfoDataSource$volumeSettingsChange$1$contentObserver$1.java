// Stand-in for a Kotlin anonymous ContentObserver of the Unity Ads SDK internals (not the real SDK).
package com.unity3d.ads.core.data.datasource;

public class AndroidDynamicDeviceInfoDataSource$volumeSettingsChange$1$contentObserver$1 {
}
