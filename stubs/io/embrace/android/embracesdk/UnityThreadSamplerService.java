// Stand-in for the Embrace SDK's UnityThreadSamplerService interface (not the real SDK).
package io.embrace.android.embracesdk;

public interface UnityThreadSamplerService {
    boolean installNativeSampler();

    void onThreadBlocked(Thread thread, long timestamp);

    void onThreadBlockedInterval(Thread thread, long timestamp);

    void onThreadUnblocked(Thread thread, long timestamp);

    void cleanCollections();

    void onSessionEnd(Session.Builder builder);
}
