/*
 * Lifecycle callbacks for a config fetch, called on every listener by ListenerDispatcher.
 */
package app.remoteconfig;

public interface RemoteConfigListener {
    void onCancel();

    void onComplete();

    void onError();

    void onStart();
}
