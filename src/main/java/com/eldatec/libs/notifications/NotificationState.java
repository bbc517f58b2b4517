/*
 * Keeps the persisted notification state: config, push token, user id, opt-outs, scheduled
 * notifications and events waiting to be delivered. Mutating methods are synchronized on the
 * instance, the same lock NotificationStateSaver takes while writing it as JSON, so a save never
 * sees a half-made change; most getters read without the lock. load builds the state through
 * NotificationStateLoader, and addEvent posts a trigger to MainDispatcher's handler after queuing
 * an event.
 */
package com.eldatec.libs.notifications;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import dispatch.MainDispatcher;
import events.EventTrigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationState {
    private NotificationConfig config;
    private String gcmToken;
    private Boolean lastToggleStatus;
    /**
     * Can become null through clearOptOuts, so callers of getOptOuts must handle null.
     */
    private List<String> optOuts = new LinkedList<>();
    private String userId;
    private String appVersionIdentifierClassName;
    private String pushCustomizerClassName;

    private int nextId;
    private final List<NotificationInfo> schedules = new LinkedList<>();
    private long tfgRegTimestamp;
    private boolean debug;
    private final List<NotificationEvent> pendingEvents = new LinkedList<>();

    public final synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public final synchronized void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    public final synchronized void setConfig(NotificationConfig config) {
        this.config = config;
    }

    public final synchronized void removeSchedule(NotificationInfo info) {
        schedules.remove(info);
    }

    public final synchronized void disableDebug() {
        this.debug = false;
    }

    /**
     * True when a registration time is recorded and at most 7 days old, e.g. 3 days ago passes, 8
     * days ago fails, and 0 (never set) fails.
     */
    public final boolean isTfgRegistrationValid() {
        return this.tfgRegTimestamp > 0L && System.currentTimeMillis() - this.tfgRegTimestamp <= TimeUnit.DAYS.toMillis(7L);
    }

    public final String getUserId() {
        return this.userId;
    }

    public final boolean hasGcmToken() {
        return !TextUtils.isEmpty(this.gcmToken);
    }

    public final String getGcmToken() {
        return this.gcmToken;
    }

    public final List<String> getOptOuts() {
        return this.optOuts;
    }

    public final NotificationConfig getConfig() {
        return this.config;
    }

    /**
     * Returns an unmodifiable snapshot; later schedule changes do not show in it.
     */
    public final List<NotificationInfo> getSchedules() {
        return Collections.unmodifiableList(new ArrayList<>(this.schedules));
    }

    /**
     * Later changes to the caller's info don't reach the stored entry, and removeSchedule with
     * that same instance finds it only if NotificationInfo.equals compares by value.
     */
    public final synchronized void addSchedule(NotificationInfo info) {
        // stores a deep copy made through a JSON round trip
        Gson gson = new Gson();
        NotificationInfo copy = gson.fromJson(gson.toJson(info), NotificationInfo.class);
        this.schedules.add(copy);
    }

    public final void verifyAppVersionClass() {
        if (this.appVersionIdentifierClassName != null && !this.appVersionIdentifierClassName.isEmpty()) {
            try {
                if (Class.forName(this.appVersionIdentifierClassName).newInstance() != null) {
                    throw new ClassCastException();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Unlike verifyAppVersionClass, only the listed types are caught, so an unchecked exception
     * from the class's constructor reaches the caller.
     */
    public final void verifyPushCustomizerClass() {
        if (this.pushCustomizerClassName != null && !this.pushCustomizerClassName.isEmpty()) {
            try {
                if (Class.forName(this.pushCustomizerClassName).newInstance() != null) {
                    throw new ClassCastException();
                }
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | ClassCastException e) {
            }
        }

    }

    public final synchronized void setTfgRegTimestamp(long tfgRegTimestamp) {
        this.tfgRegTimestamp = tfgRegTimestamp;
    }

    /**
     * Returns the live list, not a copy; iterate it under the instance lock, since addEvent and
     * clearEvents change it.
     */
    public final List<NotificationEvent> getPendingEvents() {
        return this.pendingEvents;
    }

    public final synchronized void setLastToggleStatus(Boolean lastToggleStatus) {
        this.lastToggleStatus = lastToggleStatus;
    }

    public final Boolean getLastToggleStatus() {
        return this.lastToggleStatus;
    }

    /**
     * The trigger is posted after the add, so when the handler runs it the new event is already in
     * the list.
     */
    public final synchronized void addEvent(NotificationEvent event) {
        this.pendingEvents.add(event);
        MainDispatcher dispatcher = MainDispatcher.instance;
        EventTrigger trigger = new EventTrigger(0);
        dispatcher.handler.post(trigger);
    }

    public final synchronized void clearEvents() {
        this.pendingEvents.clear();
    }

    public final synchronized void clearOptOuts() {
        this.optOuts = null;
    }

    public static NotificationState load(Context context) {
        return new NotificationStateLoader(context).load();
    }

    public NotificationState() {
        super();
    }
}
