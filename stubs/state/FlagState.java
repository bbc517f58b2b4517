/* Stand-in for a renamed Compose UI internal (state.FlagState, a view's attached-to-window flag;
   not the real SDK). */
package state;

public class FlagState {
    public boolean value;

    public void update(boolean value) {
        this.value = value;
    }
}
