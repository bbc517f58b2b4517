/*
 * Produces identifiers as random UUID strings from java.util.UUID.
 */
package com.brirarix.libs.ads.core.core.infrastructure

import com.brirarix.libs.ads.core.core.domain.UUIDGenerator

import java.util.UUID

internal class DefaultUUIDGenerator : UUIDGenerator {
    override fun next() = UUID.randomUUID().toString()
}
