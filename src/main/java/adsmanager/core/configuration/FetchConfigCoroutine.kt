package adsmanager.core.configuration

/**
 * Fetches the ads config through the controller's configuration manager.
 */
internal suspend fun AdsConfigController.FetchConfigCoroutine() =
    configurationManager.fetchConfig(WildAdsConfig::class.java)
