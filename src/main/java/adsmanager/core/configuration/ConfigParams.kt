/*
 * Fixed set of parameter names allowed in config params: attribution fields plus device memory
 * size and GPU name.
 */
package adsmanager.core.configuration

/** Keys allowed in config params. */
object ConfigParams {
    val ALLOWED_KEYS: Set<String> = setOf(
        "attribution_source",
        "attribution_campaign",
        "attribution_campaign_id",
        "attribution_creative",
        "system_memory_size",
        "gpu_name",
    )
}
