/*
 * Defines private constants for waterfall run time, a no-cache marker and a log tag.
 */
package com.brirarix.libs.ads.core.core.domain

private const val maxWaterfallRunningTime = 600000L

private const val noCache = -1

private const val tagLog = "Waterfall"
