/*
 * Holds notification settings received as remote config data: on/off switches, the retention
 * reminder title, days and messages, push registration values, and channel, sound, vibration and
 * light options. Nullable wrapper fields mean "unset": mergeData copies only the set fields of
 * another config onto this one, and the boolean queries treat unset as false. Setters and the
 * enable calls switch things on locally.
 */
package com.eldatec.libs.notifications;

import android.text.TextUtils;

import com.eldatec.libs.remoteconfig.RemoteConfigCustomDataType;

import com.google.gson.Gson;

public class NotificationConfig implements RemoteConfigCustomDataType {
	private Boolean enabled;
	private String retentionTitle;
	private int[] retentionDays;
	private String[] retentionMessages;
	private Boolean remoteEnabled;
	private String gcmProjectNumber;
	private String gcmAppName;
	private Boolean wakeUp;
	private Boolean soundEnabled;
	private String channelID;
	private long[] vibrationPattern;
	private Integer lightColorArgb;
	private Integer lightOnMs;
	private Integer lightOffMs;
	private Integer defaultIcon;
	private String defaultTitle;

	public final String getChannelID() {
		return this.channelID;
	}
	public final Integer getDefaultIcon() {
		return this.defaultIcon;
	}
	public final String getDefaultTitle() {
		return this.defaultTitle;
	}
	public final String getGcmAppName() {
		return this.gcmAppName;
	}
	public final String getGcmProjectNumber() {
		return this.gcmProjectNumber;
	}
	public final Integer getLightColorArgb() {
		return this.lightColorArgb;
	}
	public final Integer getLightOffMs() {
		return this.lightOffMs;
	}
	public final Integer getLightOnMs() {
		return this.lightOnMs;
	}
	public final int[] getRetentionDays() {
		return this.retentionDays;
	}
	public final String[] getRetentionMessages() {
		return this.retentionMessages;
	}
	public final String getRetentionTitle() {
		return this.retentionTitle;
	}
	public final long[] getVibrationPattern() {
		return this.vibrationPattern;
	}
	/**
	 * Unset defaults to true, so only an explicit false makes this false.
	 */
	public final Boolean getWakeUp() {
		Boolean wakeUp = this.wakeUp;
		return wakeUp != null ? wakeUp : true;
	}
	public final boolean isEnabled() {
		return Boolean.TRUE.equals(this.enabled);
	}
	public final boolean isRemoteEnabled() {
		return Boolean.TRUE.equals(this.remoteEnabled);
	}
	/**
	 * Both enabled and remoteEnabled must be explicitly true; a null in either gives false.
	 */
	public final boolean isRemoteActive() {
		return Boolean.TRUE.equals(this.enabled) && Boolean.TRUE.equals(this.remoteEnabled);
	}
	public final boolean shouldShowRemoteNotifications() {
		return isRemoteActive();
	}
	public final Boolean getSoundEnabled() {
		return this.soundEnabled;
	}
	/**
	 * Valid only when enabled is explicitly true, the retention title is non-empty, both retention
	 * arrays have at least one entry and a default icon is set. Array lengths are not compared
	 * with each other, so three days with one message still passes.
	 */
	public final boolean isValid() {
		if (Boolean.TRUE.equals(this.enabled) && !TextUtils.isEmpty(this.retentionTitle)) {
			int[] days = this.retentionDays;
			if ((days != null ? days.length : 0) <= 0) {
				return false;
			} else {
				String[] messages = this.retentionMessages;
				if ((messages != null ? messages.length : 0) <= 0) {
					return false;
				} else {
					return this.defaultIcon != null;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Overlays another config: each non-null field of other replaces the field here, and null ones
	 * leave this value alone. other must be a NotificationConfig or the cast throws
	 * ClassCastException. defaultIcon and defaultTitle are never taken from other, and arrays are
	 * assigned by reference, so later changes to other's arrays show here too.
	 */
	@Override
	public final void mergeData(Object other) {
		NotificationConfig config = (NotificationConfig) other;
		if (config.enabled != null) {
			this.enabled = config.enabled;
		}

		if (config.retentionTitle != null) {
			this.retentionTitle = config.retentionTitle;
		}

		if (config.retentionDays != null) {
			this.retentionDays = config.retentionDays;
		}

		if (config.retentionMessages != null) {
			this.retentionMessages = config.retentionMessages;
		}

		if (config.remoteEnabled != null) {
			this.remoteEnabled = config.remoteEnabled;
		}

		if (config.gcmProjectNumber != null) {
			this.gcmProjectNumber = config.gcmProjectNumber;
		}

		if (config.gcmAppName != null) {
			this.gcmAppName = config.gcmAppName;
		}

		if (config.wakeUp != null) {
			this.wakeUp = config.wakeUp;
		}

		if (config.vibrationPattern != null) {
			this.vibrationPattern = config.vibrationPattern;
		}

		if (config.lightColorArgb != null) {
			this.lightColorArgb = config.lightColorArgb;
		}

		if (config.lightOnMs != null) {
			this.lightOnMs = config.lightOnMs;
		}

		if (config.lightOffMs != null) {
			this.lightOffMs = config.lightOffMs;
		}

		if (config.soundEnabled != null) {
			this.soundEnabled = config.soundEnabled;
		}

		if (config.channelID != null) {
			this.channelID = config.channelID;
		}

	}

	/**
	 * Sets defaultIcon to a fixed resource id; apart from deserialization this is the only way it
	 * gets a value, and isValid fails while it is null.
	 */
	public final void useDefaultIcon() {
		this.defaultIcon = 2131231357;
	}

	public final void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	public final void enable() {
		this.enabled = true;
	}

	/**
	 * Gson's default settings leave out null fields, so the text shows only what is set.
	 */
	@Override
	public final String toString() {
		String json = (new Gson()).toJson(this);
		return json;
	}

	/**
	 * Setters return this so calls chain, e.g. setEnabled(true).setRemoteEnabled(true) makes
	 * isRemoteActive true.
	 */
	public final NotificationConfig setGcmAppName(String gcmAppName) {
		this.gcmAppName = gcmAppName;
		return this;
	}

	public final NotificationConfig setGcmProjectNumber(String gcmProjectNumber) {
		this.gcmProjectNumber = gcmProjectNumber;
		return this;
	}

	public final NotificationConfig setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public final NotificationConfig setRemoteEnabled(boolean remoteEnabled) {
		this.remoteEnabled = remoteEnabled;
		return this;
	}

	public final void enableRemote() {
		this.remoteEnabled = true;
	}
}
