/*
 * A policy answer that refuses the show and names the display-failure reason.
 */
package com.brirarix.libs.ads.core.domain.policies

import com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason

data class ShowAdPolicyReject(val reason: DisplayFailedReason) : ShowAdPolicyResult()
