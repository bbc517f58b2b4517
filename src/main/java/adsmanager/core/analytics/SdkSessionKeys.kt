/*
 * Groups six string identifiers for one SDK session into one immutable value.
 */
package adsmanager.core.analytics

data class SdkSessionKeys(
    val runtimeId: String,
    val userId: String,
    val firstInstallId: String,
    val projectId: String,
    val environment: String,
    val webViewVersion: String,
)
