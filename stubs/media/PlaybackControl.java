// Stand-in for Media3 (second copy) audio-focus player control, under the name the code uses (not the real SDK).
package media;

public class PlaybackControl {
    public PlaybackEngine player;
}
