/*
 * Kinds of view change applyProperties can make to RemoteViews.
 */
package com.eldatec.libs.notifications;

public enum NotificationPropertyType {
	SET_TEXT,
	SET_TEXT_COLOR,
	SET_TEXT_SIZE,
	IMAGE_VIEW_RESOURCE,
	IMAGE_VIEW_URL;

	private NotificationPropertyType() {
	}
}
