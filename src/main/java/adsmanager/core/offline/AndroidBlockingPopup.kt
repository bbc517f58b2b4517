/*
 * Shows a non-cancelable alert dialog built from an OfflineBypassConfig's title, message and
 * button, and keeps it on whichever activity is in front. show records the wanted config and opens
 * the dialog on the activity from hostActivity. The lifecycle callbacks reopen it on each activity
 * that resumes and drop it when its host activity is destroyed. hide and pause both clear the
 * wanted config and dismiss the dialog, but only hide reports HIDDEN, and only after SHOWN was
 * reported. The positive button tries a list of settings screens, and every outcome is passed to
 * onPopupEvent as an event string.
 */
package adsmanager.core.offline

import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.OfflineBypassConfig
import adsmanager.core.utils.WildLogger

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowInsets
import android.view.WindowManager

import java.lang.ref.WeakReference

class AndroidBlockingPopup(
    application: Application,
    private val hostActivity: () -> Activity?,
    private val onPopupEvent: (event: String, error: String?) -> Unit = { _, _ -> },
) : BlockingPopup {
    // The live dialog. showOn sets it together with showing (its config) and host (its activity),
    // and dismiss clears all three together.
    private var dialog: AlertDialog? = null
    private var host: WeakReference<Activity>? = null
    private var showing: OfflineBypassConfig? = null
    // The config the caller asked for; null means no popup is wanted. It stays set while no dialog
    // is up, so the next resumed activity can show it.
    private var wanted: OfflineBypassConfig? = null
    // Makes SHOWN fire once per show/hide cycle, even when the dialog is rebuilt on several
    // activities in turn; only hide resets it.
    private var shownReported: Boolean = false

    init {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?,
                ) {
                }

                override fun onActivityStarted(activity: Activity) {}

                // Skips only when the same words are already open on this exact activity. A dialog
                // left on another activity is dismissed first, so at most one dialog exists.
                override fun onActivityResumed(activity: Activity) {
                    val config = wanted ?: return
                    if (isOpen(config) && host?.get() === activity) return
                    dismiss()
                    showOn(activity, config)
                }

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle,
                ) {
                }

                // Only the host activity is matched. wanted stays set, so the popup comes back on
                // the next activity that resumes.
                override fun onActivityDestroyed(activity: Activity) {
                    if (host?.get() === activity) {
                        dismiss()
                    }
                }
            },
        )
    }

    // Identical words already on screen mean nothing is rebuilt, and new words replace the old
    // dialog. If hostActivity returns null, the config still waits in wanted for a resume.
    override fun show(config: OfflineBypassConfig) {
        wanted = config
        if (isOpen(config)) return
        dismiss()
        hostActivity()?.let { showOn(it, config) }
    }

    override fun hide() {
        wanted = null
        dismiss()
        // Example: show followed by hide reports SHOWN then HIDDEN, while a hide after a failed
        // show or after pause reports nothing.
        if (shownReported) {
            onPopupEvent("HIDDEN", null)
        }
        shownReported = false
    }

    // Takes the popup down and forgets it without reporting it as hidden.
    override fun pause() {
        wanted = null
        dismiss()
    }

    private fun isOpen(config: OfflineBypassConfig): Boolean {
        val current = dialog
        // Only title, message and button are compared, so configs that differ in other fields
        // count as the same open popup.
        return current != null && current.isShowing && showing?.hasSamePopupWords(config) == true
    }

    private fun dismiss(): Boolean {
        // State is cleared before the dialog is dismissed, so a throwing dismiss still leaves no
        // dialog recorded. The return value tells whether a dialog existed.
        val current = dialog ?: return false
        dialog = null
        showing = null
        host = null
        try {
            if (current.isShowing) {
                current.dismiss()
            }
        } catch (error: Throwable) {
            WildLogger.log(
                message = "[Show] offline_bypass blocking popup could not be dismissed",
                level = LogLevel.WARNING,
                throwable = error,
            )
            onPopupEvent("HIDE_FAILED", error.javaClass.simpleName)
        }
        return true
    }

    private fun showOn(
        activity: Activity,
        config: OfflineBypassConfig,
    ) {
        // A finishing or destroyed activity cannot host the window; the popup stays wanted for the
        // next resume.
        if (activity.isFinishing || activity.isDestroyed) return
        try {
            val shown =
                AlertDialog
                    .Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setTitle(config.popupTitle)
                    .setMessage(config.popupMessage)
                    .setCancelable(false)
                    .setPositiveButton(config.popupButton, null)
                    .create()
            shown.setCanceledOnTouchOutside(false)
            // Runs before show so the window flag and on-show listener are in place when the
            // dialog appears.
            keepImmersive(activity, shown)
            shown.show()
            // Replacing the button's own click listener after show keeps the dialog open on tap,
            // which a listener passed to setPositiveButton would not. getButton can be null before
            // show.
            shown.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                openSettings(activity)
            }
            // Recorded only after show succeeds, so a failed show leaves the fields empty and a
            // later resume tries again.
            dialog = shown
            this.showing = config
            host = WeakReference(activity)
            WildLogger.log(
                message = "[Show] offline_bypass blocking popup shown",
                level = LogLevel.INFO,
            )
            if (!shownReported) {
                shownReported = true
                onPopupEvent("SHOWN", null)
            }
        } catch (error: Throwable) {
            WildLogger.log(
                message = "[Show] offline_bypass blocking popup could not be shown",
                level = LogLevel.WARNING,
                throwable = error,
            )
            onPopupEvent("SHOW_FAILED", error.javaClass.simpleName)
        }
    }

    // The dialog window stays unfocusable until it is shown, then takes over the
    // activity's system UI flags and hides the system bars again if they were hidden.
    private fun keepImmersive(
        activity: Activity,
        shown: AlertDialog,
    ) {
        val owner = shown.window ?: return
        val parent = activity.window ?: return
        val ownerView = parent.decorView ?: return
        val mode = ownerView.systemUiVisibility
        // True only on API 30 and up when the activity's system bars are currently hidden; the
        // dialog then hides them again once shown.
        val modeIsTransient = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            ownerView.rootWindowInsets?.isVisible(WindowInsets.Type.systemBars()) == false
        // The window is kept unfocusable while it is being added, then the on-show listener clears
        // the flag after copying the activity's flags.
        owner.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        shown.setOnShowListener {
            owner.decorView.systemUiVisibility = mode
            if (modeIsTransient && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                owner.insetsController?.hide(WindowInsets.Type.systemBars())
            }
            owner.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    private fun openSettings(activity: Activity) {
        // Tried in order: the internet connectivity panel (API 29 and up), wireless settings, then
        // general settings. The first one that starts wins.
        val screens =
            listOfNotNull(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Settings.Panel.ACTION_INTERNET_CONNECTIVITY
                } else {
                    null
                },
                Settings.ACTION_WIRELESS_SETTINGS,
                Settings.ACTION_SETTINGS,
            )
        var cause: Throwable? = null
        for (screen in screens) {
            try {
                activity.startActivity(Intent(screen))
                onPopupEvent("SETTINGS_OPENED", null)
                return
            } catch (error: Throwable) {
                cause = error
            }
        }
        WildLogger.log(
            message = "[Show] offline_bypass could not open any settings screen",
            level = LogLevel.WARNING,
        )
        // Only the last failure's class name is reported.
        onPopupEvent("SETTINGS_FAILED", cause?.javaClass?.simpleName)
    }
}
