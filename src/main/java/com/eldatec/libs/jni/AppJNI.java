package com.eldatec.libs.jni;

/**
 * Application lifecycle notifications to the native layer and app/device values for it.
 */
public interface AppJNI {
  void notifyWillResignActive();
  void notifyWillEnterForeground();
  void notifyOnForeground();
  void notifyOnBackground();

  String getRandomUUID();
  String getUDID();
  String getBuildNumber();
  String getVersionNumber();
  String getLocaleCountryCode();
  String getDeviceModel();
  String getDeviceName();
}
