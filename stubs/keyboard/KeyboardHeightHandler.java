/* Stand-in for a renamed keyboard-height callback holder (keyboard.KeyboardHeightHandler; not the real library). */
package keyboard;

public class KeyboardHeightHandler implements KeyboardHeightListener {
    public Object owner;
}
