/*
 * Click handler that, when tapped, passes the event name "video_play_click" to
 * MBridgeVideoView.access$40000 with the enclosing object's video view.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.ViewClickHandler;

final class MBridgeVideoView$12$1 extends ViewClickHandler {
    /**
     * Enclosing handler whose this$0 field supplies the video view instance.
     */
    final MBridgeVideoView$12 outer;

    MBridgeVideoView$12$1(MBridgeVideoView$12 outer) {
        this.outer = outer;
    }

    // Reports a play click on the enclosing video view
    @Override
    protected final void onViewClick(View view) {
        MBridgeVideoView.access$40000(this.outer.this$0, "video_play_click");
    }
}
