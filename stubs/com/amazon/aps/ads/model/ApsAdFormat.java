/* Stand-in for Amazon APS's ApsAdFormat: the ad format of a bid request, with its display size (not the real SDK). */
package com.amazon.aps.ads.model;

public enum ApsAdFormat {
    BANNER(320, 50), LEADERBOARD(728, 90), INTERSTITIAL(320, 480), REWARDED_VIDEO(320, 480), INSTREAM_VIDEO(0, 0);

    private final int width;
    private final int height;

    ApsAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
