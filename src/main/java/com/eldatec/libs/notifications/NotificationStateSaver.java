package com.eldatec.libs.notifications;

import Sc.C_2;

import android.content.Context;

import com.google.gson.Gson;

import java.io.OutputStreamWriter;

import sc.B_2;

/**
 * Coroutine body that writes the state to the app-private file NotificationState.txt.
 */
public final class NotificationStateSaver extends zc.i_2 implements Hc.g_2 {
	public final NotificationState state;
	public final Context context;

	@Override
	public final xc.d_2 create(Object value, xc.d_2 completion) {
		return new NotificationStateSaver(this.state, this.context, completion);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		// Runs the body directly on the caller and always returns Unit.
		NotificationStateSaver saver = (NotificationStateSaver) this.create((C_2) p1, (xc.d_2) p2);
		B_2 unit = B_2.a;
		saver.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object result) {
        yc.a_2 suspended = yc.a_2.COROUTINE_SUSPENDED;
        Bb.h_2.M(result);

        // writes the whole state as JSON; failures are ignored
        try {
			String json = (new Gson()).toJson(this.state);
			// Mode 0 is Context.MODE_PRIVATE, so each save replaces the file instead of appending.
			OutputStreamWriter writer = new OutputStreamWriter(this.context.openFileOutput("NotificationState.txt", 0));
			writer.write(json);
			writer.close();
		} catch (Exception e) {
		}

        return B_2.a;
    }

	public NotificationStateSaver(NotificationState state, Context context, xc.d_2 completion) {
        super(2, completion);
		this.state = state;
		this.context = context;
	}
}
