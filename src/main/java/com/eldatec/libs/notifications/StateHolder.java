/*
 * Wraps one NotificationController in a final field for passing along.
 */
package com.eldatec.libs.notifications;

public final class StateHolder {
    public final NotificationController state;

    public StateHolder(NotificationController state) {
        this.state = state;
    }
}
