package adsmanager.core.configuration

import adsmanager.core.api.LogLevel
import adsmanager.core.mediation.strategies.AdStrategy
import adsmanager.core.utils.WildLogger

/**
 * Validation/interpretation helpers for the `adNetworksBlockedFromStrategies` map: each network
 * term is keyed to the list of strategy tokens (slot tokens or `"all"`) it is blocked from.
 */
internal object AdStrategyBlocks {
    private const val ALL_TOKEN = "all"

    /** Lowercased set of tokens this SDK build understands: every [AdStrategySlot]'s token plus `"all"`. */
    private val KNOWN_TOKENS: Set<String> =
        (AdStrategy.entries.flatMap { it.substitutionSlots }.map { it.token.lowercase() } + ALL_TOKEN).toSet()

    private fun String.coversSlot(slot: AdStrategySlot): Boolean {
        // Comparison trims and lowercases both sides, so " BackToBack " covers BACK_TO_BACK.
        val key = trim().lowercase()
        return key == ALL_TOKEN || key == slot.token.lowercase()
    }

    /**
     * The network terms in [blocks] whose strategy tokens cover [slot].
     */
    fun blockedNetworkTerms(blocks: Map<String, List<String>>, slot: AdStrategySlot): List<String> {
        // Returned keys keep their original spelling and the map's iteration order.
        return blocks.filter { (_, tokens) ->
            tokens.any { it.coversSlot(slot) }
        }.keys.toList()
    }

    /**
     * Distinct, trimmed tokens from [blocks] that this SDK build does not recognize.
     */
    fun unrecognizedTokens(blocks: Map<String, List<String>>): List<String> {
        val unrecognized = blocks.values
            .flatten()
            .map { it.trim() }
            .filter { it.isNotEmpty() && !KNOWN_TOKENS.contains(it.lowercase()) }
            .distinct()
        return unrecognized
    }

    fun warnUnrecognizedTokens(blocks: Map<String, List<String>>) {
        val unrecognized = unrecognizedTokens(blocks)
        if (unrecognized.isEmpty()) return

        // Both lists are sorted so the warning text is stable across runs.
        WildLogger.log(
            "[Config] adNetworksBlockedFromStrategies ignoring unsupported strategy tokens=" +
                "${unrecognized.sorted().joinToString(",")} supported=${KNOWN_TOKENS.sorted().joinToString(",")}",
            LogLevel.WARNING,
        )
    }
}
