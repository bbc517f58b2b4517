/*
 * Describes a custom notification layout: a package name, layout ids for the normal and optional
 * expanded view, and the properties applied to both.
 */
package com.eldatec.libs.notifications;

import android.text.TextUtils;

import java.util.List;

public class CustomNotification {
	private String packageName;
	private int remoteViewId;
	private List<NotificationProperty> properties;
	private int bigRemoteViewId;
	public final String getPackageName() {
		return this.packageName;
	}
	public final int getRemoteViewId() {
		return this.remoteViewId;
	}
	public final List<NotificationProperty> getProperties() {
		return this.properties;
	}
	public final int getBigRemoteViewId() {
		return this.bigRemoteViewId;
	}

	/**
	 * True only with a non-empty package name and a nonzero normal layout id; the expanded layout
	 * id is not checked.
	 */
	public final boolean isRemoteViewValid() {
		return !TextUtils.isEmpty(this.packageName) && this.remoteViewId != 0;
	}

	public CustomNotification() {
		super();
	}
}
