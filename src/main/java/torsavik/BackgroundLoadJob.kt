package torsavik

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The background block that loads the configuration and sets the ad-id swap flag. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun BackgroundLoadJob(owner: TorsaVikManager, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit =
    { owner.loadConfig { } }
