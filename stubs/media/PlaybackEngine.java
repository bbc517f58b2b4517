// Stand-in for Media3 (second copy) ExoPlayerImpl's play-when-ready state, under the name the code uses (not the real SDK).
package media;

public class PlaybackEngine {
    private boolean playWhenReady;
    public int playWhenReadyChangeReason;
    public int playerCommand;
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }
    public void updatePlayWhenReady(int playerCommand, int changeReason, boolean playWhenReady) {
        this.playerCommand = playerCommand;
        this.playWhenReadyChangeReason = changeReason;
        this.playWhenReady = playWhenReady;
    }
}
