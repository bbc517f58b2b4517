/* Stand-in for Flurry's renamed activity-lifecycle registry (app.metrics.ActivityHookRegistry; not the real SDK). */
package app.metrics;

import java.util.ArrayList;
import java.util.List;

public final class ActivityHookRegistry {
    private static ActivityHookRegistry instance;

    /** The registered hooks; callers lock the list itself while editing it. */
    public final List hooks = new ArrayList();

    public static synchronized ActivityHookRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityHookRegistry();
        }
        return instance;
    }
}
