/*
 * Turns HTTP requests from native code into asynchronous calls on one shared secnet HttpClient and
 * hands each result back through the native notifyResponse. Every verb method builds its request
 * the same way in buildRequest, then starts it with a listener from buildListener that carries the
 * caller's callbackId. On a response the listener replaces a null body or status message with
 * empty values, flattens Set-Cookie and all headers into strings, and passes them with the id to
 * notifyResponse.
 */
package com.eldatec.libs.jni;

import android.content.Context;

import com.eldatec.libs.jni.util.JNIUtils;
import com.eldatec.libs.secnet.client.HttpClient;
import com.eldatec.libs.secnet.client.HttpRequest;
import com.eldatec.libs.secnet.client.HttpResponse;
import com.eldatec.libs.secnet.client.ResponseListener;

import java.util.List;
import java.util.Map;

/**
 * The HttpClientWrapper class is used for making HTTP requests.
 */
public class HttpClientWrapper implements HttpClientJNI {
	/**
	 * Created once in the constructor and given to every request, so all requests share it.
	 */
	private HttpClient httpClient;
	private Context context;

	/**
	 * Constructor for the HttpClientWrapper class.
	 */
	public HttpClientWrapper(Context context) {
		this.context = context;

		httpClient = new HttpClient(20);
	}

	@Override
	public void getAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId) {
		HttpRequest request = buildRequest(url, body, headers, timeout, sendSecureNetwork);
		request.getAsync(buildListener(callbackId));
	}

	@Override
	public void postAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId) {
		HttpRequest request = buildRequest(url, body, headers, timeout, sendSecureNetwork);
		request.postAsync(buildListener(callbackId));
	}

	@Override
	public void putAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId) {
		HttpRequest request = buildRequest(url, body, headers, timeout, sendSecureNetwork);
		request.putAsync(buildListener(callbackId));
	}

	@Override
	public void deleteAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId) {
		HttpRequest request = buildRequest(url, body, headers, timeout, sendSecureNetwork);
		request.deleteAsync(buildListener(callbackId));
	}

	@Override
	public void headAsync(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork, int callbackId) {
		HttpRequest request = buildRequest(url, body, headers, timeout, sendSecureNetwork);
		request.headAsync(buildListener(callbackId));
	}

	/**
	 * Seconds become milliseconds for both the read and connect timeouts, e.g. timeout 15 gives
	 * 15000. headers must not be null: it is iterated for every request in the header loop, and it
	 * is also read for Content-Encoding when there is a body.
	 */
	private HttpRequest buildRequest(String url, byte[] body, Map<String, String> headers, int timeout, boolean sendSecureNetwork) {
		HttpRequest request = HttpRequest.create(context)
				.withHttpClient(httpClient)
				.withUrl(url)
				.withSecureNetworking(sendSecureNetwork);

		// Timeout is given in seconds
		request = request.withReadTimeout(1000 * timeout)
				.withConnectTimeout(1000 * timeout);

		// A null or zero-length body sets no body at all, so a request sent with empty bytes stays
		// bodyless.
		if (body != null && body.length > 0) {
			String contentEncoding = headers.get("Content-Encoding");
			// Only an exact, case-sensitive "gzip" value sends the bytes untouched; any other
			// encoding, or none, sends the result of JNIUtils.safeConvert instead.
			if (contentEncoding != null && contentEncoding.equals("gzip")) {
				request.withBody(body);
			} else {
				request.withBody(JNIUtils.safeConvert(body));
			}
		}

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			request.withHeader(entry.getKey(), entry.getValue(), false);
		}

		return request;
	}

	/**
	 * Each request gets its own anonymous listener that closes over callbackId, so concurrent
	 * requests report back under their own ids.
	 */
	private ResponseListener buildListener(int callbackId) {
		return new ResponseListener() {
			@Override
			public void onResult(HttpResponse response) {
				byte[] responseRawBody = response.getRawBody();
                // Native code always receives a non-null array and a non-null string here; a
                // missing body arrives as zero bytes and a missing message as empty text.
                if (responseRawBody == null) {
					responseRawBody = new byte[0];
                }

				String responseStatusMessage = response.getStatusMessage();
				if (responseStatusMessage == null) {
					responseStatusMessage = "";
				}

				String cookies = parseCookie(response.getHeaders());
				// The full header dump, not a single header value, is what native code receives as
				// refreshedGameDataVersion.
				String refreshedGameDataVersion = serializeHeaders(response.getHeaders());

				HttpClientWrapper.this.notifyResponse(
					response.getStatusCode(),
					responseRawBody,
					responseStatusMessage,
					cookies,
					refreshedGameDataVersion,
					callbackId
				);
			}
		};
	}

	/**
	 * Joins every Set-Cookie value with ";" and no spaces, e.g. ["a=1", "b=2"] gives "a=1;b=2";
	 * null headers or no entry under the exact key "Set-Cookie" give "".
	 */
	private static String parseCookie(Map<String, List<String>> headers) {
		String cookiesString = "";

		List<String> cookies = null;
		if (headers != null) {
			cookies = headers.get("Set-Cookie");
		}

		if (cookies != null) {
			String separator = "";
			for (String cookie : cookies) {
				cookiesString += separator + cookie;
				separator = ";";
			}
		}

		return cookiesString;
	}

	/**
	 * Converts HTTP response headers into a newline-delimited string.
	 * Each line is formatted as: "Key: value1, value2, ..."
	 * <p>
	 * Example output:
	 * "Content-Type: application/json; charset=UTF-8"
	 * "Server: Apache"
	 * "Cache-Control: no-cache, no-store"
	 * <p>
	 * Note:
	 * - Headers with null keys are skipped.
	 * - Multiple values for the same key are joined with a comma and space.
	 *
	 * @param headers A map of HTTP headers. Keys may be null for the status line.
	 * @return A newline-delimited string representation of the headers.
	 */
	private static String serializeHeaders(Map<String, List<String>> headers) {
		if (headers == null || headers.isEmpty()) return "";

		StringBuilder serialized = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			String key = entry.getKey();
			if (key == null) continue; // Skip the status line (key is null)

			List<String> values = entry.getValue();
			// Keys whose value list is null or empty produce no line at all.
			if (values == null || values.isEmpty()) continue;

			String valuesString = String.join(", ", values);
			serialized.append(key)
					.append(": ")
					.append(valuesString)
					.append("\n");
		}

		return serialized.toString();
	}

	/**
	 * Implemented in native code via JNI; called from each response listener with that request's
	 * callbackId.
	 */
	public native void notifyResponse(int statusCode, byte[] rawBody, String statusMessage, String cookies, String refreshedGameDataVersion, int callbackId);
}
