/* Stand-in for Mintegral's click-handler base (com.mbridge.msdk.widget, under the tree's name ViewClickHandler; not the real SDK): a click listener that hands each click to onViewClick. */
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class ViewClickHandler implements View.OnClickListener {
    protected abstract void onViewClick(View view);

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }
}
