// Stand-in for the Embrace SDK's ConfigListener (not the real SDK).
package io.embrace.android.embracesdk;

public interface ConfigListener {
    void onConfigChange(Config previousConfig, Config newConfig);
}
