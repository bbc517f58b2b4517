/* Stand-in for a renamed keyboard-height callback (keyboard.KeyboardHeightListener; not the real library). */
package keyboard;

public interface KeyboardHeightListener {
}
