/*
 * Source of connectivity change signals; start subscribes a callback, stop ends it.
 */
package adsmanager.core.offline

interface ConnectivitySignals {
    fun start(onSignal: (connector: String) -> Unit)

    fun stop()
}
