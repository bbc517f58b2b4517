package com.eldatec.libs.jni;

/**
 * Google Play Games sign-in calls from native code; login results come back by callback id.
 */
public interface GooglePlayManagerJNI {
    void login(int callbackId);

    void logout();

    boolean isLogged();

    String getCurrentId();

    String getCurrentToken();

    void notifyLoginSuccess(int callbackId);

    void notifyLoginFailure(int callbackId);

    void notifyLoginCancel(int callbackId);
}
