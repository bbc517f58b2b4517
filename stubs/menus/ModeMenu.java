/* Stand-in for the support Menu that appcompat's action mode passes, the appcompat action-mode class that R8 merged into MultiplexHandler under this name (not the real library). */
package menus;

public interface ModeMenu {
}
