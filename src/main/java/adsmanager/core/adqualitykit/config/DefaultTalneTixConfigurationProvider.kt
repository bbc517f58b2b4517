package adsmanager.core.adqualitykit.config

/**
 * Default implementation of [TalneTixConfigurationProvider].
 * Enabled by default with empty lists, and relying on underlying interface default implementations.
 */
open class DefaultTalneTixConfigurationProvider : TalneTixConfigurationProvider
