package com.eldatec.libs.ads.adnets.applovinmediation

/**
 * File-private, so visible only inside this file.
 */
private val appLovinMediationProvider = "max"
private val sdkKey = "key"
