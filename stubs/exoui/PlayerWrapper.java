// Stand-in for Media3 UI's player holder (first copy), under the name the code uses (not the real SDK).
package exoui;

public class PlayerWrapper {
    public final Binding binding = new Binding();
    public static final class Binding {
        public exo.PlayerEngine player;
    }
}
