package com.eldatec.libs.notifications;

import android.content.Context;

import com.google.gson.Gson;

import java.io.OutputStreamWriter;

/**
 * Writes the state to the app-private file NotificationState.txt.
 */
public final class NotificationStateSaver {
	public final NotificationState state;
	public final Context context;

	public final void invoke() {
        // writes the whole state as JSON; failures are ignored. Saves run concurrently, so each
        // one reads and writes under the state's lock: the last write holds the latest state.
        synchronized (this.state) {
        try {
			String json = (new Gson()).toJson(this.state);
			// Each save replaces the file instead of appending.
			OutputStreamWriter writer = new OutputStreamWriter(this.context.openFileOutput("NotificationState.txt", Context.MODE_PRIVATE));
			writer.write(json);
			writer.close();
		} catch (Exception e) {
		}
        }
    }

	public NotificationStateSaver(NotificationState state, Context context) {
		this.state = state;
		this.context = context;
	}
}
