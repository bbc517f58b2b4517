/*
 * Connection-failure listener that has no fields and forwards each failed ConnectionResult
 * straight to one static handler.
 */
package app.dispatch2;

import com.google.android.gms.common.ConnectionResult;
import com.inmobi.media.mc_2;

import connection.ConnectionFailedListener;

public final class ConnectionFailureHandler implements ConnectionFailedListener {
    @Override // connection.ConnectionFailedListener
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        mc_2.a(connectionResult);
    }
}
