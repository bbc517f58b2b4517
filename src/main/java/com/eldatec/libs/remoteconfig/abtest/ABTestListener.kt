package com.eldatec.libs.remoteconfig.abtest

/**
 * Told each time the A/B tests of a remote config update have been handled.
 */
interface ABTestListener {
    fun onTestsHandled(firstTime: Boolean) {}
}
