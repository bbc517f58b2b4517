/* Stand-in for a renamed androidx.activity class (navigation.BackPressHandler, the back-press dispatcher's callback; AAR, not the real library). */
package navigation;

public interface BackPressHandler {
    void handleBackPressed();
}
