/* Stand-in for a renamed AppCompat internal (app.helpers.SingleMenuPopup, appcompat's StandardMenuPopup: the popup's
   tree observer and its global layout listener; not the real library). */
package app.helpers;

import android.view.ViewTreeObserver;

public class SingleMenuPopup {
    public ViewTreeObserver treeObserver;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SingleMenuPopup(ViewTreeObserver treeObserver, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.treeObserver = treeObserver;
        this.layoutListener = layoutListener;
    }
}
