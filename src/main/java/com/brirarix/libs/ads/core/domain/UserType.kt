package com.brirarix.libs.ads.core.domain

/**
 * Whether the player pays; read by the ad policies on every request.
 */
enum class UserType {
    INVALID_USER_TYPE,
    PAYING_USER_USER_TYPE,
    NON_PAYING_USER_USER_TYPE
}
