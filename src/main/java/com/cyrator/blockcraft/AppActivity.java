package com.cyrator.blockcraft;

import com.eldatec.libs.jni.CoreActivity;
import com.eldatec.libs.notifications.NotificationConfig;

/**
 * The launcher Activity. CoreActivity builds the game's service wrappers; this class supplies the
 * values they are built with.
 */
public class AppActivity extends CoreActivity {

    /** The Play licence key (base64), from a resource that ships empty. */
    @Override
    protected String getPublicKey() {
        return getString(R.string.base64_encoded_public_key);
    }

    @Override
    protected boolean isDebugMode() {
        return MainConfig.isDebug();
    }

    @Override
    protected NotificationConfig getNotificationConfig() {
        NotificationConfig config = new NotificationConfig();
        config.useDefaultIcon();
        config.setDefaultTitle(getString(R.string.app_name));
        return config;
    }

    /** The Play Games server client id, from a resource that ships empty. */
    @Override
    protected String getServerClientId() {
        return getString(R.string.default_web_client_id);
    }
}
