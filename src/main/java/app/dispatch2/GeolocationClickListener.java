/*
 * Keeps a geolocation permission callback and its origin until a dialog button is clicked. It then
 * passes both, with the dialog and the button index, to ij.a when kind is 0 or to ij.b for any
 * other kind.
 */
package app.dispatch2;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.ij;

/** Answers a geolocation permission prompt from a dialog click, the answer selected by {@link #kind}. */
public final class GeolocationClickListener implements DialogInterface.OnClickListener {

    public final GeolocationPermissions.Callback callback;
    /**
     * Passed on untouched alongside the callback; in the platform API a
     * GeolocationPermissions.Callback answers for one given origin.
     */
    public final String origin;
    public final int kind;

    public GeolocationClickListener(GeolocationPermissions.Callback callback, String origin, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.origin = origin;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        GeolocationPermissions.Callback callback = this.callback;
        String origin = this.origin;
        switch (kind) {
            case 0:
                ij.a(callback, origin, dialogInterface, which);
                break;
            default:
                ij.b(callback, origin, dialogInterface, which);
                break;
        }
    }
}
