/*
 * Formats as name/version, for example sdk/1.2, or the bare name when version is null or empty.
 */
package torsavik

data class VersionedName(
    val name: String,
    val version: String?
) {
    override fun toString(): String = if (version.isNullOrEmpty()) name else "$name/$version"
}
