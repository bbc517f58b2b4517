/*
 * Supplies a fixed user type: every call returns the non-paying user type.
 */
package com.brirarix.libs.ads.core.core

import com.brirarix.libs.ads.core.core.domain.UserType
import com.brirarix.libs.ads.core.core.domain.session.UserTypeProvider

class DefaultUserTypeProvider : UserTypeProvider {
    override fun get() = UserType.NON_PAYING_USER_USER_TYPE
}
