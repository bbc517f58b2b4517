/*
 * Declares remote configuration operations: forcing an update, sessions, success and failure
 * notices, value mapping and data.
 */
package com.eldatec.libs.jni;

public interface RemoteConfigJNI {

    void forceUpdate();

    void startSession(String name);

    void notifySuccess();

    void notifyFailure();

    void notifyConfigUpdate(String storage);

    void mapValue(String key, Object value);

    void setData(String data);

}
