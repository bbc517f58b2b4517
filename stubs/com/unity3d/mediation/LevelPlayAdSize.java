/* Stand-in for Unity LevelPlay's LevelPlayAdSize (not the real SDK). */
package com.unity3d.mediation;

public final class LevelPlayAdSize {
    /**
     * Only BANNER exists in this stub; the LevelPlay SDK also offers other preset and custom
     * sizes.
     */
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);

    private final int width;
    private final int height;

    private LevelPlayAdSize(int width, int height) {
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
