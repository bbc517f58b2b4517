/*
 * Supplies the current UserType, and SessionService takes one through updateUserTypeProvider.
 */
package com.brirarix.libs.ads.core.core.domain.session

import com.brirarix.libs.ads.core.core.domain.UserType

interface UserTypeProvider {
    fun get(): UserType
}
