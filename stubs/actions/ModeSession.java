/* Stand-in for appcompat's ActionMode, the appcompat action-mode class that R8 merged into MultiplexHandler under this name (not the real library). */
package actions;

public abstract class ModeSession {
}
