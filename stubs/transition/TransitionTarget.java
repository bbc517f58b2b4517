/* Stand-in for a renamed AndroidX transition internal (transition.TransitionTarget; not the real library). */
package transition;

public interface TransitionTarget {
    void onTransitionEnd();
}
