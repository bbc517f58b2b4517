/* Stand-in for appcompat's AppCompatCallback (not the real library). */
package windows;

import actions.ModeSession;

public interface AppCallback {
    void onSupportActionModeFinished(ModeSession mode);
}
