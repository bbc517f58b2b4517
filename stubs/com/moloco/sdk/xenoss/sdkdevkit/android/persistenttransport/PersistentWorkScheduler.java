/* Stand-in for the Moloco SDK's PersistentWorkScheduler (not the real SDK): holds the process's
   WorkManager that persistent jobs are enqueued on. */
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport;

import android.content.Context;

import androidx.work.WorkManager;

public class PersistentWorkScheduler {
    private final WorkManager workManagerImpl;

    public PersistentWorkScheduler(Context context) {
        workManagerImpl = WorkManager.getInstance(context);
    }

    public WorkManager getWorkManagerImpl() {
        return workManagerImpl;
    }
}
