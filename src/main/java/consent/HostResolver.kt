package consent

import android.app.Activity
import android.content.Context

/** Where the consent UI can be shown. */
interface HostResolver {
    fun presentableActivity(): Activity?

    val applicationContext: Context
}
