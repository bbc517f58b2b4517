/*
 * Joins a region's name, "/" and version via ViewStringUtils.joinThree when the version is
 * non-empty; otherwise it returns only the name.
 */
package torsavik

import adsmanager.core.configuration.ViewStringUtils

object RegionPathFormatter : (VersionedName) -> String {
    override fun invoke(region: VersionedName): String {
        val name = region.name
        val version = region.version
        if (version != null && version.length != 0) {
            return ViewStringUtils.joinThree(name, "/", version)
        }
        return name
    }
}
