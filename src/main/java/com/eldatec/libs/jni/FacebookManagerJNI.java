package com.eldatec.libs.jni;

import java.util.List;

/**
 * Facebook login calls from native code; login results come back by call id.
 */
public interface FacebookManagerJNI {
    boolean isLogged();

    void login(List<String> readPermissions, int callId);

    void logout();

    String getCurrentId();

    String getCurrentToken();

    void notifyLoginSuccess(int callId);

    void notifyLoginFailure(int callId);

    void notifyLoginCancel(int callId);
}
