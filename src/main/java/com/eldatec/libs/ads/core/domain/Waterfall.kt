/*
 * Declares two file-private constants, the integer -1 and a string.
 */
package com.eldatec.libs.ads.core.domain

private const val noCache = -1
private const val tagLog = "Waterfall"
