/*
 * Two name-matching modes, exact or substring; unlike the other configuration types, it is not
 * marked serializable.
 */
package adsmanager.core.configuration

enum class NetworkMatchMode {
    EXACT,
    SUBSTRING
}
