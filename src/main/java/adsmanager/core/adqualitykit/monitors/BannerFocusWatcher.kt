package adsmanager.core.adqualitykit.monitors

import adsmanager.core.adqualitykit.TalneTixManager
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the window focus of an attached banner view: when its window gets focus back (the user
 * returns from what a tap opened), the banner taps end in [manager].
 */
class BannerFocusWatcher(private val manager: TalneTixManager) : View.OnAttachStateChangeListener {

    private var observer: ViewTreeObserver? = null

    private val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        if (hasFocus) {
            manager.endClick()
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        observer = v.viewTreeObserver.also { it.addOnWindowFocusChangeListener(focusListener) }
    }

    override fun onViewDetachedFromWindow(v: View) {
        observer?.takeIf { it.isAlive }?.removeOnWindowFocusChangeListener(focusListener)
        observer = null
    }
}
