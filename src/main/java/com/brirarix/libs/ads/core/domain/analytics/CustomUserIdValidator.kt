/*
 * Checks that an id parses as a UUID; UUID.fromString throws IllegalArgumentException otherwise.
 */
package com.brirarix.libs.ads.core.domain.analytics

import java.util.UUID

class CustomUserIdValidator {

    fun check(id: String) {
        UUID.fromString(id)
    }
}
