package com.eldatec.libs.core;

import android.content.Context;

/**
 * The player known to the libraries: one shared instance, made by init and read by getInstance.
 */
public class PlayerInfo {
    private static PlayerInfo instance;

    private final Context context;
    private String id;

    private PlayerInfo(Context context) {
        this.context = context;
    }

    /** Makes the shared instance on the first call; later calls return it. */
    public static synchronized PlayerInfo init(Context context) {
        if (instance == null) {
            instance = new PlayerInfo(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized PlayerInfo getInstance() {
        return instance;
    }

    public synchronized PlayerInfo setId(String id) {
        this.id = id;
        return this;
    }

    public synchronized String getId() {
        return id;
    }
}
