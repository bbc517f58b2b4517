/*
 * Wraps one render mode string; nothing here checks its value.
 */
package com.brirarix.libs.ads.core.domain.configuration

data class RenderConfiguration(
    val mode: String
)
