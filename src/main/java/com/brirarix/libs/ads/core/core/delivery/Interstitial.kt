/*
 * A value type holding an interstitial ad's id, compared by id only.
 */
package com.brirarix.libs.ads.core.core.delivery

data class Interstitial(val id: String)
