/*
 * Snapshot of the current session: install and activation identifiers, activity counts as protobuf
 * Int32Value, and a mutable user type and per-ad-type show records.
 */
package com.brirarix.libs.ads.core.core.domain.session

import com.google.protobuf.Int32Value
import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.UserType

data class SessionInfo(
    val firstInstallId: String,
    val activationDate: String,
    val daysActive: Int32Value,
    val freshInstall: Boolean,
    val sessionId: String,
    val sessionCount: Int32Value,
    var userType: UserType,
    var adShowsInformation: Map<AdType, ShownInformation>
)
