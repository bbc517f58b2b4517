package adsmanager.core.configuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.util.concurrent.CancellationException
import okhttp3.Call
import okhttp3.Response

/**
 * Reads the response body in a child coroutine on [Dispatchers.IO] and waits for it. If the wait
 * is cancelled, the HTTP call is cancelled as well.
 */
internal suspend fun CoroutineScope.AwaitResponseBodyCoroutine(
    call: Call,
    response: Response
): String {
    // runCatching holds a read error in the result, so it is rethrown by getOrThrow below.
    val body = async(Dispatchers.IO) { runCatching { response.body!!.string() } }
    return try {
        body.await().getOrThrow()
    } catch (e: CancellationException) {
        // Cancelling the call aborts the blocked body read on the IO thread.
        call.cancel()
        throw e
    }
}
