/* Stand-in for androidx.work.CoroutineWorker (androidx work AAR, not the real library). Kotlin
   because its doWork is a suspend function; WorkManager's stand-in runs it to completion on its
   background thread through runDoWork. */
package androidx.work

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) :
    ListenableWorker(appContext, params) {

    abstract suspend fun doWork(): Result

    fun runDoWork(): Result = runBlocking(Dispatchers.Default) { doWork() }
}
