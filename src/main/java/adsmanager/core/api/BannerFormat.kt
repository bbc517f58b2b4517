/*
 * Serializable choice between two banner formats, encoded by constant name.
 */
package adsmanager.core.api

import kotlinx.serialization.Serializable

@Serializable
enum class BannerFormat {BANNER,LEADER}
