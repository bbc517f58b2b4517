// Stand-in for Media3 UI's player holder (second copy), under the name the code uses (not the real SDK).
package media2ui;

public class PlayerControls {
    public final Binding binding = new Binding();
    public static final class Binding {
        public media2.PlayerCore player;
    }
}
