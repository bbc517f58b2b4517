// Stand-in for Media3 AudioFocusManager, under the name the code uses: keeps the focus state and its player control (not the real SDK).
package playback;

public class FocusController {
    public Object listener;
    public int focusState;
    public boolean focusHeld = true;
    public void setFocusState(int state) {
        this.focusState = state;
    }
    public void abandonFocus() {
        this.focusHeld = false;
    }
}
