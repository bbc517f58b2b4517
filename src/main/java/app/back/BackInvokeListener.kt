/*
 * Runs the back action chosen by kind on the stored target when the platform reports a back
 * gesture; kinds 0 to 5 each cast the target to their own type, and every other kind treats it as
 * a BackPressHandler.
 */
package app.back

import android.window.OnBackInvokedCallback
import com.inmobi.ads.rendering.InMobiAdActivity
import com.ironsource.sdk.controller.ControllerActivity
import com.mbridge.msdk.config.activity.backdispatcher.b_2
import com.vungle.ads.internal.ui.l_2
import navigation.BackPressHandler

class BackInvokeListener(
    private val target: Any,
    private val kind: Int
) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        // A target that doesn't match its kind throws ClassCastException only here, at back time,
        // not at construction.
        when (kind) {
            0 -> InMobiAdActivity.a(target as InMobiAdActivity)
            1 -> l_2.b(target as l_2)
            2 -> (target as Runnable).run()
            3 -> ControllerActivity.b(target as ControllerActivity)
            4 -> (target as b_2).a()
            @Suppress("UNCHECKED_CAST")
            5 -> (target as () -> Unit).invoke()
            else -> (target as BackPressHandler).handleBackPressed()
        }
    }
}
