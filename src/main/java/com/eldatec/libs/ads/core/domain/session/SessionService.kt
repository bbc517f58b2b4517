/*
 * Records ad shows per type, sets paying status and returns session info.
 */
package com.eldatec.libs.ads.core.domain.session

import com.eldatec.libs.ads.core.domain.AdType

interface SessionService {
    fun saveShowForAdType(adType: AdType)
    fun setPayingUser(payingUser: Boolean)
    fun get(): SessionInfo
}
