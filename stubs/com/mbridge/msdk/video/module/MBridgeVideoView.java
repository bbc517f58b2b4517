/* Stand-in for Mintegral's com.mbridge.msdk.video.module.MBridgeVideoView (not the real SDK): a frame view whose events are logged. */
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MBridgeVideoView extends FrameLayout {
    public MBridgeVideoView(Context context) {
        super(context);
    }

    // The synthetic accessor the inner click handler calls to report an event of the view.
    static void access$40000(MBridgeVideoView view, String event) {
        Log.d("MBridgeVideoView", event);
    }
}
