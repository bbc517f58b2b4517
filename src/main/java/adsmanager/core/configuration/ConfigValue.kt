package adsmanager.core.configuration

import kotlinx.serialization.Serializable

/**
 * A sealed class that represents a configuration value which may be either a value or a null.
 *
 * A [ConfigValue] may be one of the following subclasses:
 *
 * - [Value] - A configuration value that has data.
 * - [Null] - A configuration value that is explicitly set to null.
 *
 * Example:
 *
 * ```json
 * {
 *   "minimum_time_has_passed_between_full_screen_ads_in_seconds": null,
 *   "is_new_user_in_seconds": 120
 * }
 * ```
 *
 * In the example above, "minimum_time_has_passed_between_full_screen_ads_in_seconds" is explicitly
 * set to null, while "is_new_user_in_seconds" is set to 120.
 *
 * Note that [ConfigValue] can be of any JSON serializable types, such as String, Boolean, Int, etc.
 *
 * @param T The type of the configuration value. It can be any JSON serializable type.
 */
@Serializable
sealed class ConfigValue<out T> {
    /**
     * Returns the data of a [Value], or null for [Null].
     */
    val value: T?
        get() = when (this) {
            is Value -> data
            is Null -> null
        }

    /**
     * Returns true if the value is set, and false otherwise.
     */
    val isValue: Boolean
        get() = this is Value

    /**
     * Returns true if the value is explicitly set to null, and false otherwise.
     */
    val isNull: Boolean
        get() = this is Null

    /**
     * Represents a configuration value that has data.
     *
     * @property data The data of the configuration value.
     */
    data class Value<T>(val data: T) : ConfigValue<T>()

    /**
     * Represents a null configuration value.
     */
    object Null : ConfigValue<Nothing>()
}
