/*
 * Session store over a SessionFileLookup, which maps each session id to its SessionFiles. Writes
 * first record the id as pending, then build a write task that runs right away only when autoFlush
 * is set. hasPendingSession checks that the most recently written id still has session data, and
 * openSession wraps an id's files in an IntHolder.
 */
package ndk.session;

import nativecomponent.SessionEntry;
import nativecomponent.SessionStoreApi;

import app.adapter2.CompositeHandler;

import sessiondata.MaxErrorFormatter;
import sessiondata.SessionContentWriter;

import util.IntHolder;

import java.io.File;

public final class SessionFileStore implements SessionStoreApi {

    public final SessionFileLookup store;
    public final boolean autoFlush;
    public String pendingKey;

    public SessionFileStore(SessionFileLookup store, boolean autoFlush) {
        this.store = store;
        this.autoFlush = autoFlush;
    }

    @Override
    public SessionEntry openSession(String key) {
        return new IntHolder(store.filesFor(key), 4);
    }

    @Override
    public boolean hasPendingSession() {
        String activeSession = pendingKey;
        // Returns false until writeSession has run at least once, because pendingKey starts null.
        return activeSession != null && hasFile(activeSession);
    }

    @Override
    public boolean hasFile(String sessionId) {
        SessionFiles entry = store.filesFor(sessionId);
        CompositeHandler file = entry.session;
        if (file != null) {
            File value = (File) file.target;
            // Session data counts as present if the target file exists or a payload object is
            // attached, even when there is no file.
            if ((value == null || !value.exists()) && ((MaxErrorFormatter) file.payload) == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized void writeSession(String sessionId, long timestamp, SessionContentWriter content) {
        // The id is recorded before the task is built, so hasPendingSession sees it even when
        // autoFlush is off and the task is not run here.
        pendingKey = sessionId;
        com.google.firebase.crashlytics.ndk.b_2 task =
                new com.google.firebase.crashlytics.ndk.b_2(this, sessionId, timestamp, content);
        if (autoFlush) task.a();
    }
}
