/* Stand-in for a renamed Compose foundation class (app.belnolin.EventSource, an InteractionSource; not the real library). */
package app.belnolin;

import kotlinx.coroutines.flow.Flow;

public interface EventSource {
    /** The interactions: a start value, later ended by an {@link Ending} that names it. */
    Flow<Object> getEvents();

    /** An interaction that ends the one in {@link #getStart()} (a release, unfocus or hover exit). */
    interface Ending {
        Object getStart();
    }
}
