/*
 * Pairs the fiu value with a session id; AdsConfig exposes both through its getters.
 */
package com.eldatec.libs.ads.core.delivery

data class UserData(
    val fiu: String,
    val sessionId: String
)
