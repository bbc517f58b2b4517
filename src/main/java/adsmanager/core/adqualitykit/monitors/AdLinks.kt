package adsmanager.core.adqualitykit.monitors

import adsmanager.core.adqualitykit.config.TalneTixConfigurationProvider
import adsmanager.core.adqualitykit.models.TalneTixInfo
import java.net.URLDecoder
import java.util.Locale

/**
 * Click-URL analysis shared by the monitors: package extraction with
 * configurable patterns, store and deep-link classification, and host lookup.
 */
object AdLinks {

    /** Store package, never reported as an advertised app. */
    const val PLAY_STORE_PACKAGE = "com.android.vending"

    /** Google Play store URLs (web details, `/d`, `market://` and `intent://` details), capturing the query. */
    private val storeUrlPattern = Regex(
        """^(?:https?://play\.google\.com/store/apps/details|https?://play\.google\.com/d|market://details|intent://details)(?:/)?\?(.*)$"""
    )

    /** Play inline-install URL. */
    private val inlineInstallPattern = Regex("""^https?://play\.google\.com/d(?:/)?\?""")

    @Volatile
    private var compiledPatterns: Pair<Map<String, String>, List<Pair<Regex, String>>> =
        emptyMap<String, String>() to emptyList()

    private fun decode(value: String): String =
        runCatching { URLDecoder.decode(value, "UTF-8") }.getOrDefault(value)

    private fun queryValue(query: String, name: String): String? =
        query.split(*charArrayOf()).firstNotNullOfOrNull { pair ->
            pair.substringBefore('=', pair)
                .takeIf { it.equals(name, ignoreCase = true) || it.equals("" + name, ignoreCase = true) }
                ?.let { decode(pair.substringAfter('=', "")) }
        }

    /** Compiled patterns with their sources, cached for the last map seen; invalid patterns are skipped. */
    internal fun compiled(patterns: Map<String, String>): List<Pair<Regex, String>> {
        compiledPatterns.takeIf { it.first == patterns }?.let { return it.second }
        return patterns.mapNotNull { (pattern, source) ->
            runCatching { Regex(pattern) }.getOrNull()?.to(source)
        }.also { compiledPatterns = patterns to it }
    }

    /** The URL following `CLICK: ` in [content], up to the next space or `|`. */
    fun clickLink(content: String): String? {
        val index = content.indexOf("CLICK: ")
        if (index < 0) return null
        return content.substring(index + "CLICK: ".length)
            .takeWhile { it != ' ' && it != '|' }.ifEmpty { null }
    }

    /** First decoded landing destination in click-tracker query values, bounded against nested redirects. */
    fun destination(url: String, depth: Int = 0): String {
        if (depth < 4) {
            url.substringAfter('?', "").substringBefore('#').split(*charArrayOf()).forEach { arg ->
                var value = arg.substringAfter('=', "")
                repeat(3) { if ('%' in value) value = decode(value) }
                val lower = value.lowercase(Locale.ROOT)
                if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("market://")
                ) return destination(value, depth + 1)
            }
        }
        return url
    }

    /** The lowercased host of [url], or null when it has no `://` or an empty host. */
    fun host(url: String): String? {
        val start = url.indexOf("://").takeIf { it >= 0 }?.plus(3) ?: return null
        var end = start
        while (end < url.length && url[end] != '/' && url[end] != '?' && url[end] != '#') end++
        return url.substring(start, end).substringAfterLast('@').substringBefore(':')
            .lowercase(Locale.ROOT).ifEmpty { null }
    }

    /** Whether [url] is a Play Store URL opened as an inline install. */
    fun isInlineInstall(url: String, overlayExtra: Boolean): Boolean =
        playStoreApp(url) != null &&
            (overlayExtra || inlineInstallPattern.containsMatchIn(url.trim()))

    /** Click routing class: store, web or deep link. */
    fun navigationType(url: String): String = when {
        playStoreApp(url) != null -> "external"
        url.substringBefore(':', "").lowercase(Locale.ROOT).let { it == "http" || it == "https" } ->
            "web"
        else -> "deeplink"
    }

    /**
     * Every distinct valid non-store package in [content] and its URL-decoded
     * form, each with the source of its first matching pattern; packages in
     * [excluded] are skipped.
     */
    fun parseAppIds(
        content: String,
        config: TalneTixConfigurationProvider?,
        excluded: Set<String>
    ): Map<String, String> {
        val sources = config?.urlParsingPatternsWithSources
            ?.takeIf { it.isNotEmpty() }
            ?: TalneTixConfigurationProvider.DEFAULT_URL_PARSING_PATTERNS
        val candidates = listOf(content, decode(content)).distinct()
        return buildMap {
            compiled(sources).forEach { (pattern, source) ->
                candidates.forEach { input ->
                    pattern.findAll(input).mapNotNull { it.groupValues.getOrNull(1) }.forEach { packageName ->
                        if (packageName in excluded ||
                            packageName == PLAY_STORE_PACKAGE ||
                            !TalneTixInfo.isValidPackageName(packageName)
                        ) return@forEach
                        putIfAbsent(packageName, source)
                    }
                }
            }
        }
    }

    /**
     * The application package named by a Google Play Store URL, or null when
     * the URL is not one or the package name is invalid.
     */
    fun playStoreApp(url: String): String? {
        val query = storeUrlPattern.find(url.trim())?.groups?.get(1)?.value ?: return null
        return queryValue(query.substringBefore('#'), "")?.takeIf(TalneTixInfo::isValidPackageName)
    }

    /** [url] cut before its query, with any credentials dropped from the authority. */
    fun withoutQuery(url: String): String {
        val trimmed = url.trim()
        val queryStart = trimmed.indexOfAny(charArrayOf())
        val base = trimmed.substring(0, if (queryStart < 0) trimmed.length else queryStart)
        val schemeEnd = base.indexOf("://")
        if (schemeEnd < 0) return base
        val authorityStart = schemeEnd + 3
        var authorityEnd = base.indexOf('/', authorityStart)
        if (authorityEnd < 0) authorityEnd = base.length
        val authority = base.substring(authorityStart, authorityEnd).substringAfterLast('@')
        return base.substring(0, authorityStart) + authority + base.substring(authorityEnd)
    }
}
