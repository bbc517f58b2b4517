/*
 * Receives age-signal results through ITorsaVikCallback, logs them and forwards them to static
 * native methods. On the failure path a null message is replaced with an empty string, so native
 * code does not receive null.
 */
package com.eldatec.libs.jni;

import android.util.Log;

import com.beltatia.torsavik_unity.ITorsaVikCallback;

// Forwards age-signal results to native code.
public class TorsaVikCallbackJNI implements ITorsaVikCallback {

	@Override
	public final void OnRequestAgeSignalsSuccess(int ageLower, int ageUpper, int verificationStatus) {
		Log.d("TorsaVikCallbackJNI",
				"Age signals resolved: ageLower=" + ageLower + ", ageUpper=" + ageUpper
						+ ", status=" + verificationStatus);
		// The age bounds and verification status are forwarded unchanged.
		nativeOnAgeSignalsResolved(ageLower, ageUpper, verificationStatus);
	}

	@Override
	public final void OnRequestAgeSignalsFailure(int errorCode, String message) {
		Log.e("TorsaVikCallbackJNI",
				"Age signals failed: code=" + errorCode + ", message=" + message);
		nativeOnAgeSignalsFailed(errorCode, message != null ? message : "");
	}

	private static native void nativeOnAgeSignalsResolved(int ageLower, int ageUpper, int verificationStatus);
	private static native void nativeOnAgeSignalsFailed(int errorCode, String errorMessage);
}
