package adsmanager.core.debug;

import android.widget.CompoundButton;

/**
 * Switch listener that forwards changes to AdBehaviorPanel.
 */
public final class AdBehaviorToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Stateless, so one instance can serve several switches; the changed button is passed along.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        AdBehaviorPanel.onArmedToggled(compoundButton, checked);
    }
}
