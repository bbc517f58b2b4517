// Stand-in for Media3 ExoPlayer's audio-focus player control, under the name the code uses (not the real SDK).
package playback;

public class PlayerControl {
    public PlayerCore player;
}
