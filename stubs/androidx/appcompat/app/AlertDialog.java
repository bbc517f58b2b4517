/* Stand-in for androidx.appcompat.app.AlertDialog (appcompat AAR, not the real library): its
   Builder is the framework AlertDialog.Builder, so the dialogs it builds are framework dialogs. */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
