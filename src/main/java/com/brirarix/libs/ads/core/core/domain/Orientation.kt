/*
 * Each orientation carries a lowercase text name of its own.
 */
package com.brirarix.libs.ads.core.core.domain

enum class Orientation(val orientation: String) {
    Portrait("portrait"),
    Landscape("landscape"),
    Invalid("invalid")
}
