/*
 * Declares support operations: player setup, help and ban-appeal screens, extra data and user id
 * updates.
 */
package com.eldatec.libs.jni;

public interface SupportManagerJNI {

    void setup(String playerId);

    void showHelp();

    void showBanAppealForm();

    void putExtraData(String key, String value);

    void updateUserId(String userId);
}
