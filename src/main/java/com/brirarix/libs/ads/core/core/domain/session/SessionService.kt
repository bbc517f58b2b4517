/*
 * Supplies session info, records an ad show per type, and swaps the source of the user type.
 */
package com.brirarix.libs.ads.core.core.domain.session

import com.brirarix.libs.ads.core.core.domain.AdType

interface SessionService {
    fun get(): SessionInfo
    fun saveShowForAdType(adType: AdType)
    fun updateUserTypeProvider(userTypeProvider: UserTypeProvider)
}
