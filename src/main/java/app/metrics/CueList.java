/*
 * Holds a fixed list of cues with a single event at time 0. Type 2 returns its cues for any time
 * and reports no upcoming event. Every other type returns the cues only for non-negative times,
 * and when asked about a negative time it reports the event at index 0 as still ahead.
 */
package app.metrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import captions.CueSink;
import checks.Checks;

public final class CueList implements CueSink {
    /**
     * Picks the behavior. The ArrayList constructor sets 3, and the other constructors take it
     * from the caller.
     */
    public final int type;
    public List cues;

    public CueList(List cues, int type) {
        this.type = type;
        this.cues = cues;
    }

    @Override
    public final int getEventTimeCount() {
        switch (this.type) {
            case 1:
                return 1;
            case 2:
                return 1;
            default:
                return 1;
        }
    }

    @Override
    public final List getCues(long timeUs) {
        switch (this.type) {
            case 1:
                return timeUs >= 0 ? this.cues : Collections.EMPTY_LIST;
            case 2:
                return this.cues;
            default:
                return timeUs >= 0 ? this.cues : Collections.EMPTY_LIST;
        }
    }

    @Override
    public final long getEventTime(int index) {
        switch (this.type) {
            case 1:
                Checks.checkArgument(index == 0);
                return 0L;
            case 2:
                return 0L;
            default:
                Checks.checkArgument(index == 0);
                return 0L;
        }
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        switch (this.type) {
            case 1:
                // -1 means no event after timeUs. For a negative timeUs the single event at index 0
                // is still ahead.
                return timeUs < 0 ? 0 : -1;
            case 2:
                return -1;
            default:
                if (timeUs < 0) {
                    return 0;
                }
                return -1;
        }
    }

    public CueList(ArrayList arrayList) {
        this.type = 3;
        // Wraps the caller's list in a read-only view, so later changes to that list still show
        // through.
        this.cues = Collections.unmodifiableList(arrayList);
    }

    public CueList(int type) {
        this.type = type;
        // Type 4 leaves cues null; every other type starts with an empty list.
        switch (type) {
            case 4:
                return;
            default:
                this.cues = Collections.EMPTY_LIST;
                return;
        }
    }
}
