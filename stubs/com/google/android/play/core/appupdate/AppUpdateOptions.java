/* Stand-in for com.google.android.play.core.appupdate.AppUpdateOptions (Play in-app update, not the real library). */
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    private AppUpdateOptions() {
    }

    public static Builder newBuilder(int appUpdateType) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public AppUpdateOptions build() {
            return new AppUpdateOptions();
        }
    }
}
