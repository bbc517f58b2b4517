/* Stand-in for a renamed Compose UI internal (ui.AccessibilityBridge, the host view's accessibility
   delegate with its pending semantics check; not the real SDK). */
package ui;

import android.view.View;

public class AccessibilityBridge {
    public final View hostView;
    public final Runnable semanticsCheck;

    public AccessibilityBridge(View hostView, Runnable semanticsCheck) {
        this.hostView = hostView;
        this.semanticsCheck = semanticsCheck;
    }
}
