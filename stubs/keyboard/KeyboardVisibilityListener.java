/* Stand-in for a renamed keyboard-visibility callback (keyboard.KeyboardVisibilityListener; not the real library). */
package keyboard;

public interface KeyboardVisibilityListener {
    void onKeyboardVisible();

    void onKeyboardDismissed();
}
