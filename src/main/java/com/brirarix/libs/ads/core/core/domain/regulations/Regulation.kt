/*
 * Keys for the consent and child-directed flags that are stored and sent to providers.
 */
package com.brirarix.libs.ads.core.core.domain.regulations

enum class Regulation {
    hasGDPRConsent,
    isUserCantGiveGDPRConsent,
    isApplicationChildDirected
}
