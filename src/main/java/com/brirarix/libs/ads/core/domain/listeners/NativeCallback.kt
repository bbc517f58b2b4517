/*
 * Adapts a two-argument native-ad listener to the vararg Callback interface.
 */
package com.brirarix.libs.ads.core.domain.listeners

import com.brirarix.ads.NativeAdView

internal class NativeCallback(val listener: (name: String?, NativeAdView?) -> Unit) : Callback {

    /**
     * Needs at least two params. A second value that is not a NativeAdView becomes null.
     */
    override fun call(vararg params: Any?) {
        listener.invoke(
            params[0]?.toString(),
            params[1] as? NativeAdView
        )
    }
}
