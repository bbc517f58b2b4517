/*
 * Two states for ads: ACTIVE or INACTIVE.
 */
package com.brirarix.libs.ads.core.domain.configuration

enum class AdsStatus {
    ACTIVE,
    INACTIVE
}
