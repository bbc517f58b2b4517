/*
 * Two modes for the ads SDK: MEDIATION or PROXY.
 */
package com.brirarix.libs.ads.core.domain.configuration

enum class SdkMode {
    MEDIATION,
    PROXY
}
