package adsmanager.core.api

/**
 * Where a hosted banner goes on screen, in pixels.
 */
data class HostedBannerFrame(val x: Int, val y: Int, val width: Int, val height: Int)
