/*
 * A value type holding a video ad's id, compared by id only.
 */
package com.brirarix.libs.ads.core.core.delivery

data class VideoAd(val id: String)
