package torsavik

import org.json.JSONObject

/** The age-assurance configuration: globally enabled, region check, allowed regions. */
data class ConfigurationResponse(
    val enabled: Boolean,
    val regionCheckEnabled: Boolean,
    val allowedRegions: List<VersionedName>,
) {
    companion object {
        /** Reads the JSON body; a region is "COUNTRY" or "COUNTRY/REGION" (see RegionPathFormatter). */
        @JvmStatic
        fun parse(text: String): ConfigurationResponse {
            val json = JSONObject(text)
            val regions = json.optJSONArray("allowedRegions")
            val allowed = (0 until (regions?.length() ?: 0)).map { i ->
                val parts = regions!!.getString(i).split("/", limit = 2)
                VersionedName(parts[0], parts.getOrNull(1))
            }
            return ConfigurationResponse(
                json.optBoolean("enabled", false),
                json.optBoolean("regionCheckEnabled", false),
                allowed,
            )
        }
    }
}
