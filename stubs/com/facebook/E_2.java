// Stand-in for the Facebook SDK's UserSettingsManager.UserSetting, R8-renamed to E_2 (not the real
// SDK): a boolean setting and the time it was last set.
package com.facebook;

public final class E_2 {
    public boolean c;
    public long d;

    public E_2(boolean defaultValue) {
        this.c = defaultValue;
    }

    public boolean a() {
        return c;
    }
}
