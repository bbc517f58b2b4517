package adsmanager.core.internal

/**
 * Result of a cache attempt.
 */
public enum class CacheResult {
    /**
     * Declaration order fixes the ordinals: FAIL is 0, SUCCESS is 1.
     */
    FAIL,
    SUCCESS,
}
