// Stand-in for Media3 ExoPlayerImpl's play-when-ready state, under the name the code uses (not the real SDK).
package playback;

public class PlayerCore {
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
