/*
 * Describes a game's SDK environment for telemetry. serviceName joins the game id and environment,
 * and resourceAttributes sends it with a fixed business unit. sanitized passes every field through
 * TelemetryTags.value and limits environment and platform to their allowed lists.
 */
package adsmanager.core.telemetry

/**
 * Snapshot identity for a selected SDK environment.
 */
data class TelemetryIdentity(
    val gameId: String,
    val sdkEnvironment: String,
    val platform: String,
    val sdkVersion: String,
) {
    val serviceName: String get() = "$gameId:$sdkEnvironment"

    /**
     * Counts how many of environment and platform TelemetryTags.value turns into "unknown", so
     * both rejected gives 2.
     */
    fun rejectedTagCount(): Int =
        listOf(
            sdkEnvironment to TelemetryTags.ENVIRONMENTS,
            platform to TelemetryTags.PLATFORMS,
        ).count { (value, allowed) -> TelemetryTags.value(value, allowed) == "unknown" }

    fun resourceAttributes(): List<OtlpAttribute> =
        listOf(
            OtlpAttribute("service.name", OtlpAnyValue(serviceName)),
            OtlpAttribute("business_unit", OtlpAnyValue("wls-dept-ad-monetization")),
        )

    fun sanitized() = TelemetryIdentity(
        gameId = TelemetryTags.value(gameId),
        sdkEnvironment = TelemetryTags.value(sdkEnvironment, TelemetryTags.ENVIRONMENTS),
        platform = TelemetryTags.value(platform, TelemetryTags.PLATFORMS),
        sdkVersion = TelemetryTags.value(sdkVersion),
    )
}
