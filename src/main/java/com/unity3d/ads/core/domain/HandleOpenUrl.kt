package com.unity3d.ads.core.domain

import android.content.Intent

import com.unity3d.ads.core.data.model.AdObject

/**
 * @param adObject the [AdObject] model.
 * @param url the URL to open.
 * @param action the intent action, [Intent.ACTION_VIEW] by default.
 * @param extras intent extras
 */
interface HandleOpenUrl {
    /**
     * Only adObject, url and packageName are required. action defaults to ACTION_VIEW, and extras
     * and useActivityForResult default to null and false.
     */
    suspend operator fun invoke(
        adObject: AdObject,
        url: String,
        packageName: String?,
        action: String? = Intent.ACTION_VIEW,
        extras: Map<String, Any>? = null,
        useActivityForResult: Boolean = false
    ): Boolean
}
