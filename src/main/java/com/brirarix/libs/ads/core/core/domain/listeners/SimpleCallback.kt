/*
 * Adapts a no-argument listener to Callback, ignoring every argument passed.
 */
package com.brirarix.libs.ads.core.core.domain.listeners

internal class SimpleCallback(val listener: () -> Unit) : Callback {
  override fun call(vararg params: Any?) {
    listener()
  }
}
