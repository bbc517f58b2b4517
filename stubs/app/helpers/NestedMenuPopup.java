/* Stand-in for a renamed AppCompat internal (app.helpers.NestedMenuPopup, appcompat's CascadingMenuPopup: the popup's
   tree observer and its global layout listener; not the real library). */
package app.helpers;

import android.view.ViewTreeObserver;

public class NestedMenuPopup {
    public ViewTreeObserver treeObserver;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public NestedMenuPopup(ViewTreeObserver treeObserver, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.treeObserver = treeObserver;
        this.layoutListener = layoutListener;
    }
}
