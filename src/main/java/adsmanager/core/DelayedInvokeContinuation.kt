/*
 * Waits delayMs without blocking a thread, then runs the delegate call.
 */
package adsmanager.core

suspend fun delayedInvokeContinuation(delayMs: Long, delegateCall: () -> Unit) {
    kotlinx.coroutines.delay(delayMs)
    delegateCall()
}
