/*
 * Facade that picks a store backend at creation and forwards every IBilling call to it. The static
 * factories build either a GoogleBilling, with a verification server list chosen by the staging
 * flag, or an AmazonBilling, and wrap it through the private constructor. Each forwarded call
 * checks the backend first. After onDestroy the backend is dropped, so later calls do nothing and
 * the getters return false, an empty list or null.
 */
package com.dorrevo.billing;

import android.app.Activity;
import android.content.Intent;

import com.dorrevo.billing.amazon.AmazonBilling;
import com.dorrevo.billing.google.GoogleBilling;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements IBilling{
	
	private IBilling billing = null;
	
	private BillingManager(IBilling theBilling){
		billing = theBilling;
	}
	
	/**
	 * Staging uses one verification server and production four. The backend receives the arguments
	 * in a different order, with the products before the signature.
	 */
	public static BillingManager instantiateGoogle(Activity context, String signature, List<String> productsIds, BillingListener listener, List<String> verificationStrings, boolean staging){
		String[] servers = null;
		if (staging) {
			servers = new String[]{"http://receipts-verifier.billing-staging.example"};
		} else {
			servers = new String[]{"http://receipts-verifier-1.billing-one.example", "http://receipts-verifier-2.billing-one.example", "http://receipts-verifier-1.billing-two.example", "http://receipts-verifier-2.billing-two.example"};
		}
		return new BillingManager(new GoogleBilling(context, productsIds, signature, listener, verificationStrings, servers));
	}
	
	/**
	 * Defaults to the production servers.
	 */
	public static BillingManager instantiateGoogle(Activity context, String signature, List<String> productsIds, BillingListener listener, List<String> verificationStrings){
		return BillingManager.instantiateGoogle(context, signature, productsIds, listener, verificationStrings, false);
	}
	
	/**
	 * AmazonBilling calls onBillingStarted from inside its constructor, before this factory
	 * returns, so the listener cannot yet reach the returned manager at that point.
	 */
	public static BillingManager instantiateAmazon(Activity context, List<String> productsIds, BillingListener listener){
		return new BillingManager(new AmazonBilling(context, productsIds, listener));
	}

	@Override
	public boolean checkIfBillingIsAvailable() {
		return billing != null ? billing.checkIfBillingIsAvailable() : false;
	}

	@Override
	public void requestPurchase(String sku, Activity context) {
		if (billing != null)
			billing.requestPurchase(sku, context);
	}

	@Override
	public void consumeProduct(String purchaseToken) {
		if (billing != null)
			billing.consumeProduct(purchaseToken);
	}
	
	@Override
	public void requestSubscription(String sku, Activity activity) {
		if (billing != null)
			billing.requestSubscription(sku, activity);
	}

	@Override
	public void updateProductsList() {
		if (billing != null)
			billing.updateProductsList();		
	}
	
	@Override
	public void updatePurchasesList() {
		if (billing != null)
			billing.updatePurchasesList();
	}

	@Override
	public List<ProductInfo> getProductsList() {
		// With no backend, each call returns a new empty list rather than a shared one.
		return billing != null ? billing.getProductsList() : new ArrayList<ProductInfo>();
	}
	
	@Override
	public List<PurchaseInfo> getPurchases() {
		return billing != null ? billing.getPurchases() : new ArrayList<PurchaseInfo>();
	}

	@Override
	public ProductInfo getProduct(String sku) {
		return billing != null ? billing.getProduct(sku) : null;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(billing != null)
			billing.handleActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onDestroy() {
		// Exceptions from the backend's teardown are swallowed so the reference is always cleared.
		// A second call then finds it null and does nothing.
		if (billing != null){
			try {
				billing.onDestroy();
			} catch (Exception e){
				
			}
			billing = null;
		}
	}

	@Override
	public PurchaseInfo getPurchase(String productId) {
		return billing != null ? billing.getPurchase(productId) : null;
	}

}
