package adsmanager.core.offline

import adsmanager.core.api.IOfflineBypassListener
import adsmanager.core.api.LogLevel
import adsmanager.core.api.OfflineBypassStatus
import adsmanager.core.configuration.IConfigObserver
import adsmanager.core.configuration.OfflineBypassConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.DelayedHandle
import adsmanager.core.internal.DelayedRunner
import adsmanager.core.utils.WildLogger

/**
 * [OfflineBypassMonitor] watches the connectivity signals, keeps the last reported offline verdict
 * and reports verdict changes to the listener, the callback and the blocking popup.
 */
internal class OfflineBypassMonitor(
    private val readConnectors: () -> ConnectorSnapshot,
    private val isPayingUser: () -> Boolean,
    private val runner: DelayedRunner,
    private val signals: ConnectivitySignals,
    private val popup: BlockingPopup = NoBlockingPopup,
    private val onVerdictChanged: (OfflineBypassStatus, OfflineBypassConfig) -> Unit = { _, _ -> }
) : IConfigObserver {

    /**
     * Used when the connectors cannot be read; every field is unknown.
     */
    private val unreadable = ConnectorSnapshot(null, null, null, null)

    // Volatile because currentStatus reads it without going through the runner.
    @Volatile
    private var config = OfflineBypassConfig()

    private var watching = false

    @Volatile
    private var listener: IOfflineBypassListener? = null

    private var pending: DelayedHandle? = null

    private var pendingTrigger: String? = null

    @Volatile
    private var lastReported: OfflineBypassStatus? = null

    // A start sets this to 1 instead of adding one, and an end floors it at zero, so one end
    // clears any number of starts.
    private var adsOnScreen = 0

    private var popupUp = false

    private var popupPaused = false

    /**
     * Sets the listener on the runner; a listener set while bypassing gets the current verdict at once.
     */
    fun setListener(listener: IOfflineBypassListener?) = runner.post {
        this.listener = listener
        // Before the first verdict change nothing is replayed, and the new listener waits for one.
        val status = lastReported ?: return@post
        if (listener != null && status.isBypassing) {
            // The trigger "listener" marks a replay of the stored verdict.
            deliver(status.copy(trigger = "listener"))
        }
    }

    fun onForeground() = runner.post {
        onSignal("foreground")
        syncPopup()
    }

    /**
     * Pauses a shown popup while a full screen ad is on screen.
     */
    fun onFullScreenAdStarted() = runner.post {
        adsOnScreen = 1
        if (popupUp) {
            popupUp = false
            // Remembered so that syncPopup shows or hides it again once the ad ends.
            popupPaused = true
            popup.pause()
        }
    }

    fun onFullScreenAdEnded() = runner.post {
        adsOnScreen = (adsOnScreen - 1).coerceAtLeast(0)
        syncPopup()
    }

    /**
     * Starts or stops watching the signals as the feature is enabled or disabled,
     * and re-checks the verdict when a setting that affects it changed.
     */
    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        val old = config
        // Replaced first so that onSignal, report and syncPopup below read the new settings.
        config = newConfig.offlineBypassConfig.withPopupWordsOrDefaults()
        when {
            // While watching, only settings checked in changesTheVerdict re-check; other changes
            // only reach syncPopup.
            config.enabled && watching && changesTheVerdict(old, config) -> onSignal("config")
            config.enabled && !watching -> {
                watching = true
                signals.start(::onSignal)
                onSignal("config")
            }
            !config.enabled && watching -> {
                watching = false
                signals.stop()
                // Cancels the pending report, and report then evaluates to not bypassing because
                // the feature is off, clearing any bypass at once.
                cancelPending()
                report("config")
            }
        }
        syncPopup()
    }

    // This status is evaluated fresh and never updates lastReported or notifies anyone.
    fun currentStatus(): OfflineBypassStatus = evaluate("query")

    fun onSignal(trigger: String) {
        if (!config.enabled) return
        scheduleReport(trigger)
    }

    private fun changesTheVerdict(old: OfflineBypassConfig, new: OfflineBypassConfig) =
        old.enabled != new.enabled ||
            old.includePayingUsers != new.includePayingUsers ||
            old.graceSeconds != new.graceSeconds ||
            old.internetOnly != new.internetOnly

    private fun cancelPending() {
        pending?.cancel()
        pending = null
        pendingTrigger = null
    }

    /**
     * Reports after the grace period (at least one second); the first trigger of a burst is kept.
     */
    private fun scheduleReport(trigger: String) {
        // Each signal restarts the timer but keeps the first trigger. With a grace of 0, signals
        // at 0 s and 0.5 s give one report at 1.5 s.
        val resolvedTrigger = pendingTrigger ?: trigger
        pendingTrigger = resolvedTrigger

        pending?.cancel()
        pending = runner.schedule((config.graceSeconds.coerceAtLeast(1)) * 1_000L) {
            pending = null
            pendingTrigger = null
            report(resolvedTrigger)
        }
    }

    /**
     * Publishes the status only when the bypass verdict changed.
     */
    private fun report(trigger: String) {
        val status = evaluate(trigger)
        // No earlier report counts as not bypassing, so a first non-bypassing status is never
        // published.
        if (status.isBypassing == (lastReported?.isBypassing ?: false)) return

        lastReported = status
        onVerdictChanged(status, config)
        deliver(status)
        syncPopup()
    }

    private fun deliver(status: OfflineBypassStatus) {
        val active = listener ?: return
        // Posted so the listener runs after the current step, and a throwing listener is only
        // logged.
        runner.post {
            try {
                active.onOfflineBypassChanged(status)
            } catch (t: Throwable) {
                WildLogger.log("[Show] offline_bypass the game's listener threw", LogLevel.ERROR, t)
            }
        }
    }

    /**
     * Shows the popup while bypassing and no full screen ad is on screen, hides it otherwise.
     */
    private fun syncPopup() {
        val shouldShow = config.enabled && config.showBlockingPopup && lastReported?.isBypassing == true
        when {
            // The popup stays paused while an ad is on screen and is shown after
            // onFullScreenAdEnded.
            shouldShow && adsOnScreen > 0 -> Unit
            shouldShow -> {
                popupUp = true
                popupPaused = false
                popup.show(config)
            }
            // Hides only when shown or paused, so hide is not repeated.
            popupUp || popupPaused -> {
                popupUp = false
                popupPaused = false
                popup.hide()
            }
        }
    }

    /**
     * Reads the connectors; unknown values count as on (airplane mode as off).
     */
    private fun evaluate(trigger: String): OfflineBypassStatus {
        // When disabled, the connectors are not read at all.
        if (!config.enabled) {
            return OfflineBypassStatus(
                isBypassing = false,
                airplaneMode = false,
                wifiEnabled = true,
                mobileDataEnabled = true,
                hasActiveNetwork = true,
                trigger = trigger
            )
        }

        val snapshot = try {
            readConnectors()
        } catch (t: Throwable) {
            WildLogger.log(
                "[Show] offline_bypass could not read the connectors, counting them as on",
                LogLevel.WARNING,
                t
            )
            // With every field null, the rule finds no connector off and cannot bypass.
            unreadable
        }

        return OfflineBypassStatus(
            isBypassing = OfflineBypassRule.isBypassing(snapshot, config, isPayingUser()),
            airplaneMode = snapshot.airplaneMode ?: false,
            wifiEnabled = snapshot.wifiEnabled ?: true,
            mobileDataEnabled = snapshot.mobileDataEnabled ?: true,
            hasActiveNetwork = snapshot.hasActiveNetwork ?: true,
            trigger = trigger
        )
    }
}
