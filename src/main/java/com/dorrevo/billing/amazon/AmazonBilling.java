/*
 * Implements the billing operations on the Amazon in-app purchasing service. A single
 * operationInProgress flag serializes the three service requests: purchase, product data and
 * purchase updates. A request made while the flag is set is reported as failed at once, and the
 * matching callback in the inner listener clears it. That listener rebuilds the cached product and
 * purchase lists and reports to the BillingListener. A per-SKU cancel flag in shared preferences
 * keeps each revocation from being reported repeatedly.
 */
package com.dorrevo.billing.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.dorrevo.billing.BillingListener;
import com.dorrevo.billing.IBilling;
import com.dorrevo.billing.ProductInfo;
import com.dorrevo.billing.PurchaseInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AmazonBilling implements IBilling{

	private AmazonPurchasingListener purchasingListener = null;
	private BillingListener billingListener = null;
	private List<ProductInfo> productsInfoList;
	private List<String> productsList;
	/**
	 * Stays set until the matching listener callback runs, so checkIfBillingIsAvailable returns
	 * false in the meantime.
	 */
	private boolean operationInProgress = false;
	/**
	 * SKU of the last requested purchase. The purchase callback labels its result with it, since
	 * only one purchase can be in flight.
	 */
	private String currentProductId = "";
	/**
	 * Replaced as a whole by each successful purchase-update response and empty until the first
	 * one.
	 */
	private List<PurchaseInfo> productsPurchased = new ArrayList<PurchaseInfo>();
	private SharedPreferences sharedPreferences;
	private static final String BILLING_PREFERENCES = "com.dorrevo.billing";
	
	/**
	 * Throws IllegalArgumentException on any null argument. onBillingStarted(true) is called
	 * synchronously, without waiting on the service.
	 */
	public AmazonBilling(Context context, List<String> productsList, BillingListener billingListener){

		if (context == null) throw new IllegalArgumentException("Context cannot be null!");
		if (productsList == null) throw new IllegalArgumentException("Products cannot be null!");
		if (billingListener == null) throw new IllegalArgumentException("Listener cannot be null!");

		this.billingListener = billingListener;
		this.productsList = productsList;
		this.purchasingListener = new AmazonPurchasingListener();
		
		sharedPreferences = context.getSharedPreferences(BILLING_PREFERENCES, Context.MODE_PRIVATE);

		PurchasingService.registerListener(context, purchasingListener);
		
		billingListener.onBillingStarted(true);
	}

	@Override
	public void onDestroy() {

	}
	
	@Override
	public void updatePurchasesList() {
		if (!operationInProgress) {
			operationInProgress = true;
			// Passing true asks for the full receipt history rather than only the changes since
			// the last call.
			PurchasingService.getPurchaseUpdates(true);
		} else {
			if (billingListener != null)
				billingListener.onPurchasesUpdateFinished(false);
		}
	}

	@Override
	public boolean checkIfBillingIsAvailable() {
		return !operationInProgress;
	}

	@Override
	public void requestPurchase(String productId, Activity activity) {
		if (!operationInProgress) {
			operationInProgress = true;
			currentProductId = productId;
			PurchasingService.purchase(productId);
		} else {
			if (billingListener != null) {
				PurchaseInfo purchaseInfo = new PurchaseInfo(currentProductId, null, null);
				billingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.FAILED);
			}
		}
	}

	@Override
	public void requestSubscription(String productId, Activity activity) {
		requestPurchase(productId, activity);
	}

	@Override
	public void updateProductsList() {
		if (!operationInProgress) {
			operationInProgress = true;					
			// The SKU list is copied into a set, so duplicate ids are requested only once.
			PurchasingService.getProductData(new HashSet<String>(productsList));
		} else {
			if (billingListener != null)
				billingListener.onProductsUpdateFinished(false);
		}
	}

	@Override
	public ProductInfo getProduct(String sku) {
		if (productsInfoList == null)
			return null;
		else {
			for (int i = 0; i < productsInfoList.size(); i++)
				if (sku.equals(productsInfoList.get(i)))
					return productsInfoList.get(i);
			return null;					
		}
	}

	@Override
	public List<ProductInfo> getProductsList() {
		return productsInfoList;
	}

	@Override
	public List<PurchaseInfo> getPurchases() {
		// Returns the live list. The next successful update replaces this reference instead of
		// modifying the list.
		return this.productsPurchased;
	}

	@Override
	public void consumeProduct(String purchaseToken) {
		// Receipts are already fulfilled during purchase updates, so consuming only reports
		// success for the token without calling the service.
		this.billingListener.onConsumeFinished(purchaseToken, true);
	}
	
	private boolean isCanceled(String pId){
		// Missing keys default to true. A SKU never recorded as purchased therefore counts as
		// already canceled, and its revocation is never reported.
		return this.sharedPreferences.getBoolean(pId+"Cancel", true);
	}
	
	private void cancel(String pId, boolean toBeCanceled){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(pId+"Cancel", toBeCanceled);
		// commit writes synchronously, so the flag is stored before the next update reads it.
		editor.commit();
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public PurchaseInfo getPurchase(String productId){
		return null;
	}
	
	private class AmazonPurchasingListener implements PurchasingListener {
		
		/**
		 * Created fresh when a successful update begins and dropped after it; productsRevoked is
		 * rebuilt along with it.
		 */
		private ArrayList<PurchaseInfo> productsPurchasedAux = null;
		private ArrayList<String> productsRevoked = null;

		@Override
		public void onUserDataResponse(UserDataResponse userDataResponse) {

		}

		@Override
		public void onProductDataResponse(ProductDataResponse productDataResponse) {
			// The busy flag is cleared before reporting, so the listener can start another request
			// from inside this callback.
			operationInProgress = false;
			Map<String, Product> itensMap = productDataResponse.getProductData();
			if (itensMap != null){
				productsInfoList = new ArrayList<ProductInfo>();
				// Iterates the requested ids rather than the response map. The cached list
				// therefore keeps the requested order and skips any id the store did not return.
				for (int i = 0; i < productsList.size(); i++){
					String pId = productsList.get(i);
					Product product = itensMap.get(pId);
					if (product != null){
						productsInfoList.add(new ProductInfo(pId, product.getPrice(), product.getTitle()));
					}
				}
			}	
			// Only the FAILED status counts as failure. Any other status is reported as success,
			// even when there is no product data.
			boolean retorno = productDataResponse.getRequestStatus().equals(ProductDataResponse.RequestStatus.FAILED);
			billingListener.onProductsUpdateFinished(!retorno);
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
			PurchaseInfo purchaseInfo = new PurchaseInfo(currentProductId, null, null); 
			operationInProgress = false;
			if (billingListener != null){
				if (purchaseResponse == null || purchaseResponse.getRequestStatus() == null)
					billingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.FAILED);
				else
				switch (purchaseResponse.getRequestStatus()) {
				case SUCCESSFUL:
					billingListener.onPurchaseFinished(purchaseInfo , BillingListener.PurchaseResult.SUCCESS);
					// Clears the SKU's cancel flag so that a later revocation of it can be
					// reported.
					cancel(currentProductId, false);
					break;
				case FAILED:
					billingListener.onPurchaseFinished(purchaseInfo , BillingListener.PurchaseResult.FAILED);
					break;
				case ALREADY_PURCHASED:
					billingListener.onPurchaseFinished(purchaseInfo , BillingListener.PurchaseResult.PRODUCT_ALREADY_OWNED);
					break;
				case INVALID_SKU:
					billingListener.onPurchaseFinished(purchaseInfo , BillingListener.PurchaseResult.SKU_INVALID);
					break;
				}
			}
		}

		// Whether a non-canceled receipt for this product was found in the current update
		private boolean isPurchased(String productId) {
			for (PurchaseInfo info : productsPurchasedAux) {
				if (productId != null && productId.equals(info.getSku()))
					return true;
			}
			return false;
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
			operationInProgress = false;
			if (billingListener != null){
				if (purchaseUpdatesResponse.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
					if (productsPurchasedAux == null){
						productsPurchasedAux = new ArrayList<PurchaseInfo>();
						productsRevoked = new ArrayList<String>();
					}
					
					List<Receipt> receipts = purchaseUpdatesResponse.getReceipts();
					for (Receipt receipt : receipts ){							
						String productId = receipt.getSku();

						if (receipt.isCanceled()){
							productsRevoked.add(productId);
						}else{
							productsPurchasedAux.add(new PurchaseInfo(productId, receipt.getReceiptId(), null));
							cancel(productId, false);
							// Every non-canceled receipt is reported FULFILLED on each successful
							// update, including receipts seen in earlier updates.
							PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
						}
					}
					
					// Example: SKU a was bought (flag false) and now has only a canceled receipt,
					// so onCancelProduct(a) fires and the flag becomes true. The next update then
					// stays silent. If an active receipt for a is also present, nothing fires.
					for (String productId : productsRevoked) {
						if (!isPurchased(productId) && !isCanceled(productId)) {
							billingListener.onCancelProduct(productId);
							cancel(productId, true);
						}
					}
					
					// The purchases list is swapped only after revocations are handled. On failure
					// the previously cached purchases remain.
					productsPurchased = productsPurchasedAux;
					billingListener.onPurchasesUpdateFinished(true);	
					
					productsPurchasedAux = null;
				} else {
					productsPurchasedAux = null;
					billingListener.onPurchasesUpdateFinished(false);
				}
			}				
		}
	}

}
