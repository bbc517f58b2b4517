/* Stand-in for Amazon APS's ApsAdFormatProperties: the video player size of a request (not the real SDK). */
package com.amazon.aps.ads;

public final class ApsAdFormatProperties {
    private final int playerWidth;
    private final int playerHeight;

    private ApsAdFormatProperties(int playerWidth, int playerHeight) {
        this.playerWidth = playerWidth;
        this.playerHeight = playerHeight;
    }

    public int getPlayerWidth() {
        return playerWidth;
    }

    public int getPlayerHeight() {
        return playerHeight;
    }

    public static final class Builder {
        private int playerWidth;
        private int playerHeight;

        public Builder setPlayerWidth(int width) {
            playerWidth = width;
            return this;
        }

        public Builder setPlayerHeight(int height) {
            playerHeight = height;
            return this;
        }

        public ApsAdFormatProperties build() {
            return new ApsAdFormatProperties(playerWidth, playerHeight);
        }
    }
}
