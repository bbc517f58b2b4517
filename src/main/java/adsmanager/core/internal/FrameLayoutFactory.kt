/*
 * Adapts FrameLayout construction to an untyped function; an input that is not a Context throws
 * ClassCastException.
 */
package adsmanager.core.internal

import android.content.Context
import android.widget.FrameLayout

// Reference to the FrameLayout(Context) constructor.
internal object FrameLayoutFactory : (Any?) -> Any {
  override fun invoke(input: Any?): Any = FrameLayout(input as Context)
}
