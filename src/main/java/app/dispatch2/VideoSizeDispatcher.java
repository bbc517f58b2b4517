/*
 * Receives video size changes from a MediaPlayer and forwards the player, width and height, with
 * the captured target, to Ve.a for kind 0, hd.a for kind 1 or a third handler for any other kind.
 */
package app.dispatch2;

import android.media.MediaPlayer;

import com.inmobi.media.Ve;
import com.inmobi.media.hd;

/** Forwards video size changes to the handler selected by {@link #kind}. */
public final class VideoSizeDispatcher implements MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Its runtime type must match the cast for the kind, or the size callback throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public VideoSizeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.media.MediaPlayer.OnVideoSizeChangedListener
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        switch (this.kind) {
            case 0:
                Ve.a((Ve) this.target, mp, width, height);
                break;
            case 1:
                hd.a((hd) this.target, mp, width, height);
                break;
            default:
                com.vungle.ads.internal.ui.view.d_2.a((com.vungle.ads.internal.ui.view.d_2) this.target, mp, width, height);
                break;
        }
    }
}
