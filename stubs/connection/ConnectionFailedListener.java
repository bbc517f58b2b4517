// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener, under the name the code uses (not the real SDK).
package connection;

public interface ConnectionFailedListener {
    void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
}
