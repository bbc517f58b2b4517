package adsmanager.core.adqualitykit.monitors

import adsmanager.core.adqualitykit.TalneTixLogger
import adsmanager.core.adqualitykit.config.TalneTixConfigurationProvider

/**
 * Decides whether an auto-redirect URL is blocked: it must match one of the configured blocklist
 * patterns and none of the configured allowlist patterns. Patterns are recompiled whenever the
 * configuration hands out different ones.
 */
internal class AutoRedirectFilter {
    private val logger = TalneTixLogger(TalneTixLogger.Component.CONFIG)
    private var blocklistPatterns: List<String> = emptyList()
    private var allowlistPatterns: List<String> = emptyList()
    private var blocklist: List<Regex> = emptyList()
    private var allowlist: List<Regex> = emptyList()

    /** Patterns that do not compile are logged and skipped. */
    private fun compile(patterns: List<String>): List<Regex> = patterns.mapNotNull { pattern ->
        runCatching { Regex(pattern) }.getOrElse {
            logger.error("ad quality ignoring a pattern that does not compile length=%d", pattern.length)
            null
        }
    }

    /**
     * The lock keeps each pattern list and its compiled regexes in step when several threads call
     * this at once.
     */
    @Synchronized
    fun blocks(url: String, config: TalneTixConfigurationProvider): Boolean {
        if (!config.isAutoRedirectBlockingEnabled) return false
        // Lists are compared by content, so a new list holding the same patterns is not
        // recompiled.
        if (config.autoRedirectBlocklistPatterns != blocklistPatterns) {
            blocklistPatterns = config.autoRedirectBlocklistPatterns
            blocklist = compile(blocklistPatterns)
        }
        if (config.autoRedirectAllowlistPatterns != allowlistPatterns) {
            allowlistPatterns = config.autoRedirectAllowlistPatterns
            allowlist = compile(allowlistPatterns)
        }
        // Matching is whole-string. An empty or wholly uncompilable blocklist blocks nothing, and
        // the allowlist only exempts URLs the blocklist caught.
        if (blocklist.none { it.matches(url) }) return false
        if (allowlist.any { it.matches(url) }) return false
        return true
    }
}
