package adsmanager.core.internal

import kotlinx.coroutines.CoroutineScope

// Wraps a suspending block as a coroutine body that runs it and returns its result.
internal fun <T> onInputCoroutine(block: suspend () -> T): suspend CoroutineScope.() -> T = { block() }
