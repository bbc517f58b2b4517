/* Stand-in for appcompat's ActionMode.Callback, the appcompat action-mode class that R8 merged into MultiplexHandler under this name (not the real library). */
package actions;

import android.view.MenuItem;
import menus.ModeMenu;

public interface ModeCallback {
    boolean onCreateMode(ModeSession mode, ModeMenu menu);
    boolean onPrepareMode(ModeSession mode, ModeMenu menu);
    boolean onItemClicked(ModeSession mode, MenuItem item);
    void onDestroyMode(ModeSession mode);
}
