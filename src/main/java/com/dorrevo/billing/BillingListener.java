/*
 * Callback contract through which a billing backend reports the outcome of purchases, consumes,
 * product and purchase refreshes and startup, plus exceptions and per-SKU cancellations and
 * refunds.
 */
package com.dorrevo.billing;

public interface BillingListener {
	
	public enum PurchaseResult {
		SUCCESS,
		SKU_INVALID,
		FAILED,
		PRODUCT_ALREADY_OWNED,
		RECEIPT_INVALID,
		USER_CANCELED
	}
	
	public void onPurchaseFinished(PurchaseInfo purchaseInfo, PurchaseResult result);
	public void onConsumeFinished(String purchaseToken, boolean success);
	public void onProductsUpdateFinished(boolean success);
	public void onPurchasesUpdateFinished(boolean success);
	public void onBillingStarted(boolean success);
	public void onException(Exception e);
	public void onCancelProduct(String sku);
	public void onRefundProduct(String sku);
}
