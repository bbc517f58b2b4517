package io.embrace.android.embracesdk

import io.embrace.android.embracesdk.config.SessionGatingConfig

/**
 * This class maintains a subscription to remote config updates, as well as holding
 * the components types used to initialize breadcrumb plugins as well as providing
 * helper methods that components can use to determine if they should initialize
 */
internal class EmbraceSessionGatingService(
    val localConfig: LocalConfig,
    remoteConfig: ConfigService,
) : SessionGatingService, ConfigListener {

    /**
     * Holds the gating sets in force; replaced whole on each remote config change.
     */
    var gatingConfig: SessionGatingConfig
        private set

    init {
        // The local configuration seeds the gating until remote config reports a change.
        val config = localConfig.configurations.sessionConfig
        gatingConfig = buildSessionGatingConfig(
            config.sessionComponents,
            localConfig.configurations.sessionConfig.fullSessionEvents
        )

        // Registered only after gatingConfig is assigned, so a config callback never finds the
        // property uninitialized.
        remoteConfig.addListener(this)
    }

    /**
     * based off the new allowed and full session events, this method
     * builds a new [SessionGatingConfig] instance
     *
     */
    private fun updateGatingConfig(
        sessionComponentEvents: Set<String>?,
        fullSessionEvents: Set<String>
    ): SessionGatingConfig {
        return buildSessionGatingConfig(
            sessionComponentEvents,
            fullSessionEvents
        )
    }

    private fun buildSessionGatingConfig(
        sessionComponentEvents: Set<String>?,
        fullSessionEvents: Set<String>
    ): SessionGatingConfig {
        return SessionGatingConfig(sessionComponentEvents, fullSessionEvents)
    }

    /**
     * Handles updates to the config
     */
    override fun onConfigChange(previousConfig: Config, newConfig: Config) {
        // Both sets are replaced together from the new config rather than merged, so a null
        // sessionComponents there turns every breadcrumb check off.
        gatingConfig = updateGatingConfig(
            newConfig.sessionComponents,
            newConfig.fullSessionComponents
        )
    }

    override fun shouldAddTapBreadcrumbs(): Boolean {
        // A null components set returns false, as does an empty one, so a breadcrumb type is on
        // only when listed explicitly.
        return gatingConfig.components?.contains(BREADCRUMBS_TAPS) ?: false
    }

    override fun shouldAddViewBreadcrumbs(): Boolean {
        return gatingConfig.components?.contains(BREADCRUMBS_VIEWS) ?: false
    }

    override fun shouldAddCustomViewBreadcrumbs(): Boolean {
        return gatingConfig.components?.contains(BREADCRUMBS_CUSTOM_VIEWS) ?: false
    }

    override fun shouldAddWebViewBreadcrumbs(): Boolean {
        return gatingConfig.components?.contains(BREADCRUMBS_WEB_VIEWS) ?: false
    }

    override fun shouldAddCustomBreadcrumbs(): Boolean {
        return gatingConfig.components?.contains(BREADCRUMBS_CUSTOM) ?: false
    }

    companion object {
        const val BREADCRUMBS_TAPS = "breadcrumbs_taps"
        const val BREADCRUMBS_VIEWS = "breadcrumbs_views"
        const val BREADCRUMBS_WEB_VIEWS = "breadcrumbs_web_views"
        const val BREADCRUMBS_CUSTOM = "breadcrumbs_custom"
        const val BREADCRUMBS_CUSTOM_VIEWS = "breadcrumbs_custom_views"
        const val FULL_SESSION_ERROR_LOGS = "errors"
        const val FULL_SESSION_CRASHES = "crashes"
    }
}
