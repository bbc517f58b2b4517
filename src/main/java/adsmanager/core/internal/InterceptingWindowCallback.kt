/*
 * Lets owners watch key and touch input on a window without changing how the window handles it.
 * The hooks run before the event is forwarded, so they see each input before the original callback
 * does. The touch start and end hooks receive this wrapper, so one handler can tell several
 * windows apart. Every method returns the delegate's result, so the wrapper never consumes or
 * changes an event.
 */
package adsmanager.core.internal

import android.view.ActionMode
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

// A forwarding Window.Callback that reports key and touch input, then passes
// every callback through to the window's original callback.
class InterceptingWindowCallback(
  val delegate: Window.Callback,
  private val onInput: () -> Unit,
  private val onTouchStart: (InterceptingWindowCallback) -> Unit,
  private val onTouchEnd: (InterceptingWindowCallback) -> Unit,
) : Window.Callback {

  //region Input tap
  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    // Every key event counts as input, whether the key went down or up, and the hook runs before
    // the delegate sees it.
    onInput()
    return delegate.dispatchKeyEvent(event)
  }

  // ACTION_DOWN and ACTION_POINTER_DOWN report input and start a touch;
  // ACTION_UP and ACTION_CANCEL end it. Other actions are only forwarded.
  override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
    // A null event or an ACTION_MOVE matches no case and is only forwarded. For example, a
    // two-finger tap sends DOWN, POINTER_DOWN, POINTER_UP and UP, which start a touch twice but
    // end it only once.
    when (event?.actionMasked) {
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
        onInput()
        onTouchStart.invoke(this)
      }
      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> onTouchEnd.invoke(this)
    }
    // Forwarding comes after the hooks, so they run even if the delegate consumes the event.
    return delegate.dispatchTouchEvent(event)
  }

  // Detaching the window also ends any touch in progress.
  override fun onDetachedFromWindow() {
    // The delegate detaches first, then the end hook runs, even if no touch was started. The end
    // handler must therefore accept an end without a prior start.
    delegate.onDetachedFromWindow()
    onTouchEnd.invoke(this)
  }
  //endregion

  //region Pass-through callbacks
  override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean =
    delegate.dispatchGenericMotionEvent(event)

  /**
   * Shortcut events skip onInput; among key callbacks, only dispatchKeyEvent reports input.
   */
  override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean =
    delegate.dispatchKeyShortcutEvent(event)

  override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean =
    delegate.dispatchPopulateAccessibilityEvent(event)

  /**
   * Trackball and generic motion events do not trigger onInput, so only key and touch dispatch
   * count as input.
   */
  override fun dispatchTrackballEvent(event: MotionEvent?): Boolean =
    delegate.dispatchTrackballEvent(event)

  override fun onActionModeFinished(mode: ActionMode?) =
    delegate.onActionModeFinished(mode)

  override fun onActionModeStarted(mode: ActionMode?) =
    delegate.onActionModeStarted(mode)

  /**
   * Attaching is only forwarded; unlike detaching, it notifies no hook.
   */
  override fun onAttachedToWindow() = delegate.onAttachedToWindow()

  override fun onContentChanged() = delegate.onContentChanged()

  override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean =
    delegate.onCreatePanelMenu(featureId, menu)

  override fun onCreatePanelView(featureId: Int): View? =
    delegate.onCreatePanelView(featureId)

  override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean =
    delegate.onMenuItemSelected(featureId, item)

  override fun onMenuOpened(featureId: Int, menu: Menu): Boolean =
    delegate.onMenuOpened(featureId, menu)

  override fun onPanelClosed(featureId: Int, menu: Menu) =
    delegate.onPanelClosed(featureId, menu)

  override fun onPointerCaptureChanged(hasCapture: Boolean) =
    delegate.onPointerCaptureChanged(hasCapture)

  override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean =
    delegate.onPreparePanel(featureId, view, menu)

  override fun onProvideKeyboardShortcuts(
    data: MutableList<KeyboardShortcutGroup>?,
    menu: Menu?,
    deviceId: Int,
  ) = delegate.onProvideKeyboardShortcuts(data, menu, deviceId)

  override fun onSearchRequested(): Boolean = delegate.onSearchRequested()

  override fun onSearchRequested(event: SearchEvent?): Boolean =
    delegate.onSearchRequested(event)

  override fun onWindowAttributesChanged(params: WindowManager.LayoutParams?) =
    delegate.onWindowAttributesChanged(params)

  override fun onWindowFocusChanged(hasFocus: Boolean) =
    delegate.onWindowFocusChanged(hasFocus)

  override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? =
    delegate.onWindowStartingActionMode(callback)

  override fun onWindowStartingActionMode(
    callback: ActionMode.Callback?,
    type: Int,
  ): ActionMode? = delegate.onWindowStartingActionMode(callback, type)
  //endregion
}
