/*
 * Holds the MAX ad format and error code of a failed load or display.
 */
package com.eldatec.libs.ads.adnets.applovinmediation

import com.applovin.mediation.MaxAdFormat

class AppLovinMediationCacheException(
		val adFormat: MaxAdFormat,
		val adError: Int
) : Throwable() {
}
