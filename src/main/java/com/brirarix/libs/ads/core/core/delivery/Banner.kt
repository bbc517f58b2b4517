/*
 * Holds a banner identified only by its string id and compared by value.
 */
package com.brirarix.libs.ads.core.core.delivery

data class Banner(
    val id: String
)
