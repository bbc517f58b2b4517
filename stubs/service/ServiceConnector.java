/* Stand-in for Play Core's service connection (renamed in the tree as service.ServiceConnector;
   not the real library): the handler that runs the remote tasks, on the main looper. */
package service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ServiceConnector {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServiceConnector(Context context) {
    }

    public Handler getHandler() {
        return handler;
    }
}
