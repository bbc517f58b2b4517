/*
 * Answers native queries about the app and device, namely version and build from the package
 * manager, locale country, model, device name, random UUIDs and a hashed device id, and declares
 * the native lifecycle hooks. Failed lookups yield empty strings rather than exceptions.
 */
package com.eldatec.libs.jni;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class AppWrapper implements AppJNI {

	public int mode;
	public CoreActivity activity;

	/**
	 * Random for each process, so a fallback device id changes with every app launch.
	 */
	private static final String FALLBACK_ID = String.valueOf(new Random().nextLong());

	public AppWrapper(CoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public native void notifyWillResignActive();

    @Override
    public native void notifyWillEnterForeground();

    @Override
    public native void notifyOnForeground();

    @Override
    public native void notifyOnBackground();

	
    @Override
    public String getRandomUUID() {
    	// An upper-cased random UUID in its usual hyphenated 36-character form.
    	return UUID.randomUUID().toString().toUpperCase();
    }

    // SHA-1 hex digest of ANDROID_ID.
	@Override
	public String getUDID() {
        final String DEFAULT_ANDROID_ID = "9774d56d682e549c";
        String ANDROID_ID = Settings.Secure.getString(this.activity.getContentResolver(),Settings.Secure.ANDROID_ID);

        // Fall back to a random value when the ID is missing or the shared default value
        if (DEFAULT_ANDROID_ID.equals(ANDROID_ID) || ANDROID_ID == null)
            ANDROID_ID = FALLBACK_ID;

        // When the fallback was taken, the same random value is hashed on each call within this
        // process, so the result is stable across processes only for a real ANDROID_ID.
        String base = ANDROID_ID;
        // SHA-1 gives 20 bytes, printed as 40 uppercase hex digits; if SHA-1 is unavailable, the
        // unhashed id is returned instead.
        try {
            byte[] bytes = base.getBytes(StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            bytes = digest.digest(bytes);
            StringBuilder hashString = new StringBuilder();
            for (byte bite : bytes) {
                hashString.append(String.format("%02X", bite));
            }
            return hashString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return base;
        }
	}

	@Override
	public String getBuildNumber() {
		try {
			// The integer versionCode is returned as text; if the package is not found, the result
			// is an empty string.
			return String.valueOf(this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode);
		}
		catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public String getVersionNumber() {
		try {
			// versionName is returned as stored; if the package is not found, the result is an
			// empty string.
			return this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

    @Override
    public String getLocaleCountryCode() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

	@Override
	public String getDeviceModel() {
		return Build.MODEL;
	}

	@Override
	public String getDeviceName() {
		String name = null;
		try {
			// Reads the "device_name" system setting; a missing value or any exception gives an
			// empty string.
			name = Settings.System.getString(this.activity.getContentResolver(), "device_name");
		}
		catch (Exception e) {
			name = null;
		}
		return name != null ? name : "";
	}
}
