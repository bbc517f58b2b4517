/*
 * Holds a string constant that is visible only within this file.
 */
package com.eldatec.libs.ads.core.domain.onetimead

private const val LOG_TAG = "OneTimeAdService"
