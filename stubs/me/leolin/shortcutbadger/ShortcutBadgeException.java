/* Stand-in for ShortcutBadger's me.leolin.shortcutbadger.ShortcutBadgeException (AAR, not the real library). */
package me.leolin.shortcutbadger;

public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
