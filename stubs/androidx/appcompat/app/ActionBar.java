/* Stand-in for androidx.appcompat.app.ActionBar (appcompat AAR, not the real library): the action
   bar that AppCompatActivity.setSupportActionBar makes of a Toolbar; title and the Up button go to
   that Toolbar, and Up calls the activity's onSupportNavigateUp. */
package androidx.appcompat.app;

import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.widget.Toolbar;

public class ActionBar {
    private final Toolbar toolbar;
    private final AppCompatActivity activity;

    ActionBar(Toolbar toolbar, AppCompatActivity activity) {
        this.toolbar = toolbar;
        this.activity = activity;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (enabled) {
            toolbar.setNavigationIcon(new ColorDrawable(0xFF888888));
            toolbar.setNavigationOnClickListener(v -> activity.onSupportNavigateUp());
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
    }

    public CharSequence getTitle() {
        return toolbar.getTitle();
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }
}
