/* Stand-in for a renamed androidx back-navigation callback (app.navigation.NavigationBackCallback; not the real library). */
package app.navigation;

import android.window.OnBackInvokedCallback;

public abstract class NavigationBackCallback implements OnBackInvokedCallback {
}
