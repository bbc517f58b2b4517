package com.cyrator.blockcraft;

import android.view.View;
import android.widget.ImageView;

import com.eldatec.libs.jni.CoreActivity;
import com.eldatec.libs.notifications.NotificationConfig;

/**
 * The launcher Activity. CoreActivity builds the game's service wrappers; this class supplies the
 * values they are built with.
 */
public class AppActivity extends CoreActivity {
    /** Class-init reads of the game-shell views (app.display); nothing sets them. */
    public static int state;
    public static int uiState;

    /** The view that carries the immersive system-UI flags (app.display.SystemUiListener). */
    public View rootView;
    /** The loading image over the game surface; redraws wait while it is visible. */
    public ImageView splashView;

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
