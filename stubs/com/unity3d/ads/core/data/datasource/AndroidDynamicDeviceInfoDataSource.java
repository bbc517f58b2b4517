// Stand-in for Unity Ads AndroidDynamicDeviceInfoDataSource (Unity Ads SDK internals; not the real SDK).
package com.unity3d.ads.core.data.datasource;

public class AndroidDynamicDeviceInfoDataSource {
}
