/*
 * Declares the support calls: setup, opening the help screen, and attaching extra ticket data.
 */
package org.cocos2dx.cpp.jni;

public interface SupportManagerJNI {
    void setup(String repoName, String gitHubUser, String gitHubKey, String user);
    void showHelp(String origin);
    void putExtraData(String key, String value);
}
