/* Stand-in for Media3's renamed subtitle interface (the timed cue source, captions.CueSink; not the real library). */
package captions;

import java.util.List;

public interface CueSink {
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List getCues(long timeUs);
}
