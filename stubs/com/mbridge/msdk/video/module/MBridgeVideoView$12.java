/* Stand-in for Mintegral's MBridgeVideoView$12 (the video view's inner class; not the real SDK): holds the enclosing video view. */
package com.mbridge.msdk.video.module;

final class MBridgeVideoView$12 {
    final MBridgeVideoView this$0;

    MBridgeVideoView$12(MBridgeVideoView videoView) {
        this.this$0 = videoView;
    }
}
