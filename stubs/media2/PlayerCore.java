// Stand-in for Media3 ExoPlayerImpl (second copy), under the name the code uses: an option flag and its listeners (not the real SDK).
package media2;

public class PlayerCore {
    public boolean optionEnabled;
    public final EventSender listeners = new EventSender();
    public static final class EventSender {
        public final java.util.List<Object> sent = new java.util.ArrayList<>();

        public void sendEvent(int eventFlag, Object event) {
            sent.add(event);
        }
    }
}
