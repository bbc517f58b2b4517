// Stand-in for PubMatic POBVideoPlayerController; b() is a touch handler that leaves the event unconsumed (not the real SDK).
package com.pubmatic.sdk.video.player;

public class POBVideoPlayerController {
    public static boolean b(android.view.MotionEvent event, android.view.View view) {
        return false;
    }
}
