package adsmanager.core.configuration

/**
 * Applies [overrides] over [baseParams]: base `key=value` entries whose key is overridden are dropped,
 * and the overrides (values URL-encoded) come first, followed by the remaining base entries.
 */
fun applyConfigParamOverrides(
    baseParams: List<String>,
    overrides: Map<String, String>,
): List<String> {
    // Returns the same base list instance when nothing is overridden.
    if (overrides.isEmpty()) return baseParams
    val retained = baseParams.filter { it.substringBefore('=') !in overrides.keys }
    val applied = overrides.map { (key, value) ->
        "$key=${java.net.URLEncoder.encode(value, "UTF-8")}"
    }
    // E.g. base [a=1, b=2] with overrides {b: "x y"} gives [b=x+y, a=1]. Keys are not encoded.
    return applied + retained
}
