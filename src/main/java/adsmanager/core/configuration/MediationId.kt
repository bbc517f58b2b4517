/*
 * Enumerates the mediation identifiers a configuration can name, serializable with kotlinx.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
enum class MediationId {
    LEVEL_PLAY,
    MAX,
    X3M,
    TEST_MEDIATION,
    HEADLESS,
    NONE
}
