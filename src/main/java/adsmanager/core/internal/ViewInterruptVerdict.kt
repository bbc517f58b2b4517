/*
 * An immutable pair of a cause and a signal; as a data class, equality compares both fields.
 */
package adsmanager.core.internal

data class ViewInterruptVerdict(
  val cause: ViewInterruptCause,
  val signal: ViewInterruptSignal,
)
