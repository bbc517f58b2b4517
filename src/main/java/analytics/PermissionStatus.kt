/*
 * Records whether a permission was granted; there is no third, unknown value.
 */
package analytics

enum class PermissionStatus {
    GRANTED,
    NOT_GRANTED
}
