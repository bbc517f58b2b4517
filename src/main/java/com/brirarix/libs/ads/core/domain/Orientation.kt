/*
 * Maps lowercase orientation strings to values and back. from matches case-sensitively, so
 * "Portrait" or any unknown text yields Invalid.
 */
package com.brirarix.libs.ads.core.domain

enum class Orientation {
  Portrait,
  Landscape,
  Auto,
  Invalid;

  override fun toString(): String =
    when (this) {
      Portrait -> "portrait"
      Landscape -> "landscape"
      Auto -> "auto"
      Invalid -> "ORIENTATION_INVALID"
    }

  companion object {
    fun from(orientation: String): Orientation =
      when (orientation) {
        "portrait" -> Portrait
        "landscape" -> Landscape
        "auto" -> Auto
        else -> Invalid
      }
  }
}
