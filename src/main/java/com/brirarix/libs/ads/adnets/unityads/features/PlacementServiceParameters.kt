/*
 * Bundles the activity, a placement repository and three factory lambdas, each returning a new
 * value per call; each default can be overridden, for example with fixed values.
 */
package com.brirarix.libs.ads.adnets.unityads.features

import android.app.Activity

import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions

import java.util.UUID

internal class PlacementServiceParameters(
    val activity: Activity,
    val placementRepository: PlacementRepository = PlacementRepository(),
    val createAdId: () -> String = { UUID.randomUUID().toString() },
    val createLoadOptions: () -> UnityAdsLoadOptions = { UnityAdsLoadOptions() },
    val createShowOptions: () -> UnityAdsShowOptions = { UnityAdsShowOptions() }
)
