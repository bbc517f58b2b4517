/* Stand-in for a renamed Compose UI internal (ui.ComposeHostView, a view that hosts a composition;
   not the real SDK). */
package ui;

import android.content.Context;
import android.widget.FrameLayout;
import androidx.compose.runtime.Composition;

public class ComposeHostView extends FrameLayout {
    public Composition composition;

    public ComposeHostView(Context context) {
        super(context);
    }
}
