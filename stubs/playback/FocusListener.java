// Stand-in for Media3 AudioFocusManager's focus listener, under the name the code uses: holds its manager (not the real SDK).
package playback;

public class FocusListener {
    public Object manager;
}
