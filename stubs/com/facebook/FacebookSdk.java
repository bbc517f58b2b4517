// Stand-in for the Facebook SDK's FacebookSdk (not the real SDK): the application id, null until set.
package com.facebook;

public final class FacebookSdk {
    public static volatile String applicationId;

    public static String getApplicationId() {
        return applicationId;
    }
}
