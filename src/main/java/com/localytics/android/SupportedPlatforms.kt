package com.localytics.android

/**
 * Store platform the Topaz session reports in its header.
 */
enum class SupportedPlatforms {
    GOOGLE
}
