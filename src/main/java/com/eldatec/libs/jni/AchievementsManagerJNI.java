package com.eldatec.libs.jni;

/**
 * Google Play Games achievements calls from native code.
 */
public interface AchievementsManagerJNI {
    void present();

    void unlock(String achievementId);

    void increment(String achievementId);
}
