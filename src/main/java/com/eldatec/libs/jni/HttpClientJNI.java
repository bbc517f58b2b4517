/*
 * Declares how HTTP requests are started by method, GET through HEAD, each carrying a callbackId,
 * and how notifyResponse returns the result under that same id.
 */
package com.eldatec.libs.jni;

import java.util.Map;

public interface HttpClientJNI {
	/**
	 * Delivers the outcome of one request; callbackId is the value passed to the method that
	 * started it.
	 */
	void notifyResponse(int statusCode, byte[] body, String statusMessage, String cookies, String refreshedGameDataVersion, int callbackId);
	void getAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId);
	void postAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId);
	void putAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId);
	void deleteAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId);
	void headAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId);
}
