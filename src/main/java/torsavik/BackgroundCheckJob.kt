package torsavik

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The background block that fetches the user's geo location. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun BackgroundCheckJob(owner: TorsaVikManager, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit =
    { GeoLocationInitializer(owner).initialize() }
