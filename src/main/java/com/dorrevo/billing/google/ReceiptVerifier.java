/*
 * Verifies Google Play purchases by posting each one to every configured server at once, and keeps
 * the results in SharedPreferences. verifyReceipt first records the purchase in a pending JSON
 * list, then starts one AsyncTask per server. The tasks share one SyncData lock, so the first 200
 * or 4xx answer settles the outcome, cancels the sibling tasks and drops the purchase from the
 * pending list. A 200 answer counts as valid only when the server's signed timestamp checks out;
 * the purchase then joins a separate verified list, which consumeVerifiedPurchase trims by token.
 * When every server answers 5xx, a timer reruns verifyReceipt, and retryUnverifiedPurchases
 * restarts whatever an earlier run left pending.
 */
package com.dorrevo.billing.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReceiptVerifier {
	/**
	 * Milliseconds, set only as the connection timeout, so a slow response after connecting is not
	 * bounded by it.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Text handed to Security.generatePublicKey to check the signature on each server reply.
	 */
	private static final String SECURITY_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqViqYJBJdZaX4zq0eFzYnYo8RvfdI7tBmk65ova6z8AV5ZLpqDRFj9tPaDc1k8Tetbd+YXPEIAxeG4E3lg/kjkNOyrUVf16bxBlpFJokCE0x7wh/7QENw9OzoMvdeOD0AllKre+oV0yo/BasHQPzzuzkmzXGvPk1t3SOioeWl00N1lfwwJ8vsvaf80OwQJLTkxeZxBBTRogX4fK3e624pYUpboPZhyf4RdWnX1YzLnTmFhxe9EN4Q52KsCLpiMj1UAInoIF51Gp5hE5ht7xxgGoMKvCnjuqKPN98DuUT74R2gtdI88EUuX6Eo1f0vcHgqiMk0UCZmpNlE3Dj+O5RLQIDAQAB";
	private static final String SERVER_ADRESS_SUFIX = "/v2/google_receipt";
	private static final String SHARED_PREFS_NAME = "gbrvpp";
	private static final String SHARED_PREFS_KEY = "pr";
	private static final String SHARED_PREFS_VERIFIED_KEY = "vr";
	/**
	 * Its length is both the number of tasks started per purchase and the count of 5xx replies
	 * that triggers a retry.
	 */
	private final String[] serversAddresses;
	private final SharedPreferences sharedPrefs;
	/**
	 * Groups the tasks of each in-flight purchase so they can be cancelled together;
	 * startTasksForSamePurchase fills it and stopTasksForSamePurchase empties it.
	 */
	private final HashMap<Purchase, ValidateReceiptTask[]> activeTasks = new HashMap<Purchase, ValidateReceiptTask[]>();

	public ReceiptVerifier(Context context, String []serversAddresses) {
		this.sharedPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, 0);
		this.serversAddresses = serversAddresses;
	}
	
	/**
	 * For example, host "h" becomes "h/v2/google_receipt".
	 */
	public static String buildURL(String host) {
		return host + SERVER_ADRESS_SUFIX;
	}

	public void retryUnverifiedPurchases(ReceiptValidatorListener listener) {
		try {
			// A missing key reads as an empty array, so nothing runs. Re-saving each entry in
			// verifyReceipt leaves one copy, because savePendingVerification skips duplicates.
			JSONArray unverifiedPurchases = new JSONArray(sharedPrefs.getString(SHARED_PREFS_KEY, "[]"));
			for (int i = 0; i < unverifiedPurchases.length();i++) {
				Purchase p = Purchase.buildFromString(unverifiedPurchases.getString(i));
				verifyReceipt(p, listener);
			}
		} catch (JSONException e) {
			// A corrupt list stops the loop, but purchases already started keep running.
			if (listener != null) listener.onException(e);
		}
	}

	public List<Purchase> getUnverifiedPurchases() {
		List<Purchase> result = new ArrayList<Purchase>();
		try {
			JSONArray unverifiedPurchases = new JSONArray(sharedPrefs.getString(SHARED_PREFS_KEY, "[]"));
			for (int i = 0; i < unverifiedPurchases.length(); i++) {
				Purchase p = Purchase.buildFromString(unverifiedPurchases.getString(i));
				result.add(p);
			}
		} catch (Exception e) {}
		
		return result;
	}
	
	
	public void stopVerifier() {
		// Iterates over a copy because stopTasksForSamePurchase removes entries from activeTasks.
		for (Purchase p : new ArrayList<Purchase>(activeTasks.keySet())) {
			stopTasksForSamePurchase(p);
		}
	}
	
	public void verifyReceipt(Purchase p, ReceiptValidatorListener listener) {
		// Saved before any network call, so a purchase whose verification never finishes is still
		// listed for retryUnverifiedPurchases.
		savePendingVerification(p);
		
		// Shared only by this call's tasks; a retry from handleError creates a fresh one, so
		// failCount starts again at zero.
		final SyncData sync = new SyncData();
		ValidateReceiptTask[] tasks = new ValidateReceiptTask[serversAddresses.length];
		int i = 0;
		for(String host : serversAddresses) {
			tasks[i++] = new ValidateReceiptTask(buildURL(host), p, sync, listener);
		}
		startTasksForSamePurchase(p, tasks);
	}

	private void startTasksForSamePurchase(Purchase p, ValidateReceiptTask[] tasks) {
		activeTasks.put(p, tasks);
		for (ValidateReceiptTask t : tasks) {
			t.execute();
		}
	}

	private void stopTasksForSamePurchase(Purchase p) {
		ValidateReceiptTask[] tasks = activeTasks.get(p);
		if (tasks != null) {
			for (ValidateReceiptTask t : tasks) {
				// cancel(true) may interrupt the worker thread; the task's onCancelled then sets
				// aborted and aborts its request.
				t.cancel(true);
			}
		}		
		activeTasks.remove(p);
	}
	
	private void savePendingVerification(Purchase p) {
		try {
			JSONArray unverifiedPurchases = new JSONArray(sharedPrefs.getString(SHARED_PREFS_KEY, "[]"));
			
			String purchaseData = p.toString();
			
			boolean addNew = true;
			for (int i = 0; i < unverifiedPurchases.length();i++) {
				String data = unverifiedPurchases.getString(i);
				// Compares whole toString forms, so an identical purchase is stored once.
				if (data.equals(purchaseData)) {
					addNew = false;
					break;
				}
			}
			if (addNew) {
				unverifiedPurchases.put(purchaseData);
				sharedPrefs.edit().putString(SHARED_PREFS_KEY, unverifiedPurchases.toString()).commit();
			}
		} catch (Exception e) {}
	}
	
	private void markPendingVerificationCompleted(Purchase p) {
		try {
			JSONArray unverifiedPurchases = new JSONArray(sharedPrefs.getString(SHARED_PREFS_KEY, "[]"));
			JSONArray newList = new JSONArray();
			
			String purchaseData = p.toString();
			for (int i = 0; i < unverifiedPurchases.length();i++) {
				String data = unverifiedPurchases.getString(i);
				// Keeps every entry except those equal to this purchase's string form.
				if (!data.equals(purchaseData)) {
					newList.put(data);
				}
			}
			sharedPrefs.edit().putString(SHARED_PREFS_KEY, newList.toString()).commit();
		} catch (Exception e) {}
	}

	/**
	 * finished is set once any server gives a final answer; failCount counts 5xx replies. Both are
	 * read and written only while holding this object's lock.
	 */
	private static class SyncData {
		public boolean finished = false;
		public int failCount = 0;
	}

	private class ValidateReceiptTask extends AsyncTask<Void, Void, Void> {
		private HttpPost httpPost;
		private final String serverAddress;
		private final Purchase purchase;
		private final SyncData sync;
		private final ReceiptValidatorListener listener;
		/**
		 * Checked inside the lock so that a cancelled task reports nothing.
		 */
		private boolean aborted = false;
		/**
		 * Delay in seconds before handleError reruns verification.
		 */
		private int secondsToRetry = 2;

		public ValidateReceiptTask(String serverAddress, Purchase p, SyncData sync, ReceiptValidatorListener listener) {
			this.serverAddress = serverAddress;
			this.purchase = p;
			this.sync = sync;
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);

			HttpClient client = new DefaultHttpClient(httpParameters);

			httpPost = new HttpPost(serverAddress);

			HttpResponse response = null;
			try {
				JSONObject object = new JSONObject();
				object.accumulate("developerPayload", purchase.mDeveloperPayload);
				object.accumulate("itemType", purchase.mItemType);
				object.accumulate("orderId", purchase.mOrderId);
				object.accumulate("originalJson", purchase.mOriginalJson);
				object.accumulate("packageName", purchase.mPackageName);
				object.accumulate("signature", purchase.mSignature);
				object.accumulate("sku", purchase.mSku);
				object.accumulate("token", purchase.mToken);
				object.accumulate("udid", "");

				httpPost.setEntity(new StringEntity(object.toString()));
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");

				response = client.execute(httpPost);

				// The first server to answer decides the result for all tasks of this purchase
				synchronized (sync) {
					if (aborted) return null;
					if (!sync.finished) {
						// A 200 answer is final and depends on the signature check, 5xx counts
						// toward a retry, and other 4xx is final and invalid. Any other status
						// ends this task without touching the shared state.
						int httpStatus = response.getStatusLine().getStatusCode();
						if (httpStatus == 200) {
							sync.finished = true;
							if (verifySignature(response)) {
								addVerifiedPurchase(purchase);
								if (listener != null) listener.onValidReceipt(purchase);								
							} else {
								if (listener != null) listener.onInvalidReceipt(purchase);								
							}
							// Cancels sibling tasks and clears the pending entry so the purchase
							// is not verified again.
							stopTasksForSamePurchase(purchase);
							markPendingVerificationCompleted(purchase);
						} else if (httpStatus >= 500) {
							handleError();
						} else if (httpStatus >= 400) {
							sync.finished = true;
							if (listener != null) listener.onInvalidReceipt(purchase);
							stopTasksForSamePurchase(purchase);
							markPendingVerificationCompleted(purchase);
						}
					}
				}

			} catch (Exception e) {
			}
			return null;
		}

        @Override
        protected void onCancelled() {
            aborted = true;
            if (httpPost != null) {
            	httpPost.abort();
            }
        }

        // Schedules a new verification once every server has failed
        private void handleError() {
			synchronized (sync) {
				// With three servers, for example, the first two 5xx replies only count and the
				// third schedules the retry.
				sync.failCount++;
				if (sync.failCount == serversAddresses.length) {
					// The timer runs verifyReceipt on its own thread, which starts a new set of
					// tasks.
					new Timer().schedule(
							new TimerTask() {
								@Override
								public void run() {
									verifyReceipt(purchase, listener);
								}
							}, secondsToRetry * 1000);
					// The delay doubles and is capped at 20 seconds: 2 becomes 4, and 16 becomes
					// 20.
					secondsToRetry = Math.min(secondsToRetry*2, 20);
				}
			}
        }
		
		private boolean verifySignature(HttpResponse response) {
            try {
				// The body must be JSON with "timestamp" and "signature" fields; a missing field
				// throws and goes to the catch.
				JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
				String timestamp = object.getString("timestamp");
				String signatureResult = object.getString("signature");

				PublicKey key = Security.generatePublicKey(SECURITY_KEY);

				// The signed message is token, sku, purchase signature and server timestamp joined
				// with no separators.
				return Security.verify(key,
						purchase.mToken + purchase.mSku + purchase.mSignature + timestamp, signatureResult);

			} catch (Exception e) {
				// A failed parse counts as a server error, and the caller then reports the receipt
				// as invalid.
				handleError();
				return false;
			} 
		}
	}
	
	public List<Purchase> getVerifiedPurchases() {
		List<Purchase> result = new ArrayList<Purchase>();
		try {
			JSONArray array = new JSONArray(sharedPrefs.getString(SHARED_PREFS_VERIFIED_KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				result.add(Purchase.buildFromString(array.getString(i)));
			}
		} catch (JSONException e) {}
		return result;
	}

	public void addVerifiedPurchase(Purchase p) {
		List<Purchase> purchases = getVerifiedPurchases();
		boolean found = false;
		for (Purchase p1 : purchases) {
			// Matches by token, unlike the pending list, which compares whole strings.
			if (p1.getToken().equals(p.getToken())) {
				found = true;
			}
		}
		if (!found) purchases.add(p);
		savePurchasesList(purchases);
	}
	
	public void consumeVerifiedPurchase(Purchase p) {
		List<Purchase> purchases = getVerifiedPurchases();
		// Walks backward so that removing index i does not shift entries not yet visited; every
		// entry with a matching token is removed.
		for (int i = purchases.size()-1; i >= 0; i--) {
			Purchase p1 = purchases.get(i);
			if (p1.getToken().equals(p.getToken())) {
				purchases.remove(i);
			}
		}
		savePurchasesList(purchases);
	}

	private void savePurchasesList(List<Purchase> purchases) {
		try {
			JSONArray newList = new JSONArray();
			for (int i = 0; i < purchases.size();i++) {
				String data = purchases.get(i).toString();
				newList.put(data);
			}
			// Replaces the whole stored verified list with this one.
			sharedPrefs.edit().putString(SHARED_PREFS_VERIFIED_KEY, newList.toString()).commit();
		} catch (Exception e) {}
	}
	
	/**
	 * onValidReceipt and onInvalidReceipt are called from a task's background thread while it
	 * holds the sync lock; onException is called only from retryUnverifiedPurchases.
	 */
	public interface ReceiptValidatorListener {
		void onInvalidReceipt(Purchase p);
		void onValidReceipt(Purchase p);
		void onException(Exception e);
	}
}
