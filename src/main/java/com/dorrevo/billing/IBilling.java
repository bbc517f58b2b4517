/*
 * Billing operations shared by the store backends, which BillingManager forwards to. In
 * AmazonBilling the request and update calls report their results through BillingListener, and the
 * getters read lists cached by the last update.
 */
package com.dorrevo.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface IBilling {
	public boolean checkIfBillingIsAvailable();
	public void requestPurchase(String productId, Activity activity);
	public void consumeProduct(String purchaseToken);
	public void requestSubscription(String productId, Activity activity);
	public void updateProductsList();
	public void updatePurchasesList();
	public List<ProductInfo> getProductsList();
	public List<PurchaseInfo> getPurchases();
	public ProductInfo getProduct(String productId);
	public PurchaseInfo getPurchase(String productId);
	public void handleActivityResult(int requestCode, int resultCode, Intent data);
	public void onDestroy();
	
}
