/*
 * One change to a view in a custom notification layout: the target view id, the kind of change and
 * its value.
 */
package com.eldatec.libs.notifications;

public class NotificationProperty {
	private NotificationPropertyType type;
	private Object data;
	private int viewId;
	public final Object getData() {
		return this.data;
	}
	public final NotificationPropertyType getType() {
		return this.type;
	}
	public final int getViewId() {
		return this.viewId;
	}

	public NotificationProperty() {
		super();
	}
}
