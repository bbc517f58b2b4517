/*
 * Adapts a tag listener: it passes on the first argument as a string, or null if that argument is
 * null, and ignores the rest.
 */
package com.brirarix.libs.ads.core.core.domain.listeners

internal class CallbackWithTag(val listener: (tag: String?) -> Unit) : Callback {
  override fun call(vararg params: Any?) {
    // There must be at least one argument, or the indexing fails.
    listener(params[0]?.toString())
  }
}
