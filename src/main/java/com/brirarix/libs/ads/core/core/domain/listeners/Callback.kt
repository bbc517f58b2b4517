/*
 * Common shape for event callbacks that take any number of untyped arguments.
 */
package com.brirarix.libs.ads.core.core.domain.listeners

interface Callback {
  fun call(vararg params: Any?)
}
