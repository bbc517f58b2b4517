/*
 * Declares methods for checking, showing, applying and reporting updates; implementations supply
 * all behavior.
 */
package com.eldatec.libs.jni;

public interface UpdateManagerJNI {

    void showUpdateDialog();
    void checkForUpdates();

    void applyUpdate();

    void onUserAction(int resultCode, String reason);

    void onUpdateAvailable();

    void flexibleUpdateDownloaded();
}
