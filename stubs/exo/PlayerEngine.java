// Stand-in for Media3 ExoPlayerImpl (first copy), under the name the code uses: an option flag and the listener event queue (not the real SDK).
package exo;

public class PlayerEngine {
    public final PlayerBuilder builder;

    public PlayerEngine(PlayerBuilder builder) {
        this.builder = builder;
    }

    public boolean optionEnabled;
    public final EventQueue listeners = new EventQueue();
    public static final class EventQueue {
        public final java.util.List<Object> queued = new java.util.ArrayList<>();

        public void queueEvent(int eventFlag, Object event) {
            queued.add(event);
        }
    }
}
