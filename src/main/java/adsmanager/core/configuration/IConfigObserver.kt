package adsmanager.core.configuration

/**
 * Told each time a new configuration is applied.
 */
interface IConfigObserver {
    fun onConfigurationChanged(newConfig: WildAdsConfig)
}
