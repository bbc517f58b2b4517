package com.dorrevo.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dorrevo.billing.BillingListener;
import com.dorrevo.billing.IBilling;
import com.dorrevo.billing.ProductInfo;
import com.dorrevo.billing.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play implementation of IBilling. It runs one store operation at a time and reports
 * results through BillingListener on the main thread; whitelisted SKUs also go through
 * ReceiptVerifier.
 */
public class GoogleBilling implements IBilling{
	/***
	 * Constants
	 ***/

	private static final int PURCHASE_REQUEST_CODE = 5621;
	/**
	 * Preferences file holding the notification flags, keyed by SKU plus a suffix. For SKU
	 * "gems100" the keys are "gems100Cancel" and "gems100Refund".
	 */
	private static final String BILLING_PREFERENCES = "com.dorrevo.billing";
	
	/***
	 * Member variables
	 ***/
	private IabHelper iabHelper = null;

	private InternalBillingListener internalBillingListener = null;

	private List<String> productsList = null;

	private List<ProductInfo> productsInfoList = null;
	private List<Purchase> purchasedItens = null;
	/**
	 * Single flag shared by every store call. While it is set, each public request is refused and
	 * reported as a failure right away.
	 */
	private boolean operationInProgress = false;
	private boolean isSetUp = false;	
	private SharedPreferences sharedPreferences = null;
	
	/**
	 * Product of the last purchase or consume request. Failure reports use it when the store
	 * returns no purchase.
	 */
	private String currentProductId = "";

	/**
	 * Starts empty rather than null, so getPurchase and addPurchaseInfo can iterate before any
	 * restore.
	 */
	private List<PurchaseInfo> purchasedProducts = new ArrayList<PurchaseInfo>();
	
	private ReceiptVerifier validator;
	/**
	 * SKUs whose receipts must pass server verification; null means none are verified.
	 */
	private List<String> validatorSkuWhiteList;
	
	/**
	 * Rebuilds the products info list and the purchased items from an inventory
	 */
	private IabHelper.QueryInventoryFinishedListener baseUpdateProductsListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			// A null inventory leaves the previous lists untouched.
			if (inv != null) {
				// A fresh list is assigned, so a list returned earlier by getProductsList keeps
				// its old contents.
				productsInfoList = new ArrayList<ProductInfo>();
				List<String> productsAvailable = new ArrayList<String>(
				        inv.mSkuMap.keySet());
				
				// Replaces, rather than merges, the cached purchases that consumeProduct searches.
				purchasedItens = inv.getAllPurchases();
				if (productsAvailable != null) {
					for (int i = 0; i < productsAvailable.size(); i++) {
						String currentProduct = productsAvailable.get(i);
						SkuDetails skuDetails = inv.getSkuDetails(currentProduct);
						ProductInfo prodInfo = new ProductInfo(currentProduct,
						        skuDetails.getPrice(), skuDetails.getTitle());
						productsInfoList.add(prodInfo);
					}
				}
			}
		}
	};

	/**
	 * Here we update the products on the store
	 */
	private IabHelper.QueryInventoryFinishedListener updateProductListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// Indicate that in this case, no operation is in progress
			operationInProgress = false;
			// Ends the helper's own async marker so it accepts its next async call; clearing
			// operationInProgress alone does not do that.
			iabHelper.flagEndAsync();

			baseUpdateProductsListener.onQueryInventoryFinished(result, inv);
			// Be sure we have something
			if (result != null) {

				// With a null result the listener is never called.
				internalBillingListener.onProductsUpdateFinished(result
				        .isSuccess());
			}
		}
	};

	/**
	 * Callback for product consume
	 */
	private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {

		// When we have the result of a consume call
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Change our state indicating that an operation is finished
			// and whatever is the result
			operationInProgress = false;
			iabHelper.flagEndAsync();

			// Test the case that the we dont get something on this call
			if (purchase == null || result == null) {
				// purchase may be null, so the SKU recorded at request time is reported instead.
				internalBillingListener.onConsumeFinished(currentProductId, false);
				// Otherwise, call
			} else {
				// Only a successful consume of a whitelisted SKU is passed to the verifier.
				if (result.isSuccess() && validator != null && 
						validatorSkuWhiteList != null && validatorSkuWhiteList.contains(purchase.getSku())) {
					validator.consumeVerifiedPurchase(purchase);
				}
				internalBillingListener.onConsumeFinished(purchase.getSku(),
				        result.isSuccess());
			}
		}
	};

	/**
	 * Here we dealing with purchase results and notify the user with the
	 * onPurchaseUpdate
	 */
	private IabHelper.OnIabPurchaseFinishedListener requestPurchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// Change our state indicating that an operation is finished and
			// whatever is the result
			operationInProgress = false;
			iabHelper.flagEndAsync();

			// Check if it is a valid result
			if (result != null) {
				// Get the new PurchaseInfo in our format
				String productId = "undefined";

				if (info != null) {
					productId = info.getSku();
					boolean succed = result.isSuccess();
					if (succed) {
						// Clear both flags on a successful purchase, so a later cancel or refund
						// of this SKU is reported by updatePurchasesList.
						cancel(productId, false);
						refund(productId, false);
						if (purchasedItens == null) {
							purchasedItens = new ArrayList<Purchase>();
						}
						// Lets consumeProduct find the new purchase without another inventory
						// query.
						purchasedItens.add(info);
					}
				}

				// Response codes other than the three below stay FAILED.
				BillingListener.PurchaseResult purchaseResult = BillingListener.PurchaseResult.FAILED;
				// Translating result to our own result enum
				switch (result.getResponse()) {
					case 0: // billing response OK
						purchaseResult = BillingListener.PurchaseResult.SUCCESS;
						break;
					case 4: // item unavailable
						purchaseResult = BillingListener.PurchaseResult.SKU_INVALID;
						break;
					case 7: // item already owned
						purchaseResult = BillingListener.PurchaseResult.PRODUCT_ALREADY_OWNED;
						break;
				}

				// Failures carry only currentProductId, because info may be null here.
				if (purchaseResult.equals(BillingListener.PurchaseResult.FAILED)) {
					// we notify the user with the correct info for him
					PurchaseInfo purchaseInfo = new PurchaseInfo(currentProductId, null, null);
					internalBillingListener.onPurchaseFinished(purchaseInfo, purchaseResult);
				} else if (purchaseResult.equals(BillingListener.PurchaseResult.SUCCESS)) {
					final String finalProdId = productId;
					// Whitelisted SKUs report SUCCESS only after the receipt verifies, and the
					// result is delivered from the verifier callbacks rather than here. validator
					// is always set by the constructor.
					if (validatorSkuWhiteList != null &&
						validatorSkuWhiteList.contains(finalProdId)) {
						validator.verifyReceipt(info, new ReceiptVerifier.ReceiptValidatorListener() {
							
							@Override
							public void onValidReceipt(Purchase purchase) {
								PurchaseInfo purchaseInfo = new PurchaseInfo(finalProdId, purchase.getOrderId(),
	                    		                                purchase.getToken());
								addPurchaseInfo(purchaseInfo);
								// we notify the user with the correct info for him
				            	internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.SUCCESS);
							}
							
							@Override
							public void onInvalidReceipt(Purchase purchase) {
								PurchaseInfo purchaseInfo = new PurchaseInfo(finalProdId, purchase.getOrderId(),
		                                                                purchase.getToken());
				            	
								// we notify the user with the correct info for him
				            	internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.RECEIPT_INVALID);
							}
							
							@Override
							public void onException(Exception e) {
								internalBillingListener.onException(e);
							}
						});
					} else {
						// we notify the user with the correct info for him
						PurchaseInfo purchaseInfo = new PurchaseInfo(finalProdId, info.getOrderId(),
                    		                                info.getToken());
						internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.SUCCESS);
					}
				} else {
					// The purchase may be missing when the store reports an error
					PurchaseInfo purchaseInfo = new PurchaseInfo(currentProductId,
							info != null ? info.getOrderId() : null,
							info != null ? info.getToken() : null);
					internalBillingListener.onPurchaseFinished(purchaseInfo, purchaseResult);
				}
			}
		}
	};

	/**
	 * Here we take care of the restore transactions and notify the user with
	 * onRestore
	 */
	private IabHelper.QueryInventoryFinishedListener restoreListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			// Inventory is applied before the busy flag is cleared, so a request that passes the
			// busy check already sees the new purchasedItens.
			baseUpdateProductsListener.onQueryInventoryFinished(result, inv);

			// Indicate that the operation in progress is finished and
			// regardless the result
			operationInProgress = false;
			iabHelper.flagEndAsync();
			// Checking for a valid result

			if (result != null) {
				if(inv == null) {
					internalBillingListener.onPurchasesUpdateFinished(false);
				} else {
					// Getting the list of call results
					List<PurchaseInfo> productsOwned = new ArrayList<PurchaseInfo>();
					List<String> allProducts = new ArrayList<String>(inv.mSkuMap.keySet());
					List<String> unverifiedTokens = new ArrayList<String>();
					
					// Tokens of purchases still awaiting server verification; such purchases are
					// left out of the owned list.
					for (Purchase p : validator.getUnverifiedPurchases()) {
						unverifiedTokens.add(p.getToken());
					}
					
					for (int i = 0; i < allProducts.size(); i++) {
						Purchase prodInfo = inv.getPurchase(allProducts.get(i));
						// The checks run in order. Purchases still awaiting verification are
						// skipped before purchaseWasValidated is reached, since that method starts
						// a verification as a side effect.
						if (prodInfo != null && 
								!unverifiedTokens.contains(prodInfo.getToken()) &&
								purchaseWasValidated(prodInfo)) {
							String productId = prodInfo.getSku();
		
							// State 0 is handled as owned, 1 as canceled and 2 as refunded. Any
							// other state falls out of the switch, and the product is neither
							// listed nor reported.
							switch (prodInfo.getPurchaseState()) {
								case 0:
									productsOwned.add(new PurchaseInfo(productId,
									        prodInfo.mOrderId, prodInfo.mToken));
									
									// Arm both flags so that a later cancel or refund of this
									// product is reported once.
									refund(productId, false);
									cancel(productId, false);
		
									continue;
								case 1:
									if (!isCanceled(productId)) {
										internalBillingListener.onCancelProduct(productId);
										// Setting both flags true stops later restores from
										// reporting this product again, whether it next shows as
										// canceled or refunded.
										refund(productId, true);
										cancel(productId, true);
									}
									continue;
								case 2:
									if (!isRefunded(productId)) {
										internalBillingListener.onRefundProduct(productId);
										refund(productId, true);
										cancel(productId, true);
									}
									continue;
							}
						}
		
					}
		
					// Replaces the list wholesale with what this pass found; entries added earlier
					// through addPurchaseInfo are not carried over.
					purchasedProducts = productsOwned;
					internalBillingListener.onPurchasesUpdateFinished(result.isSuccess());
				}
			}
		}
	};

	/**
	 * Here is the callback we setup on the start billing and the result that
	 * notify the user with an onBillingStart
	 */
	private IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {

		@Override
		public void onIabSetupFinished(IabResult result) {
			// Check if it is a valid result
			if (result != null) {
				// Inform that we are already setup or not and the operation is
				// finished
				isSetUp = result.isSuccess();
				// A null setup result skips this block, leaving isSetUp false and sending no
				// onBillingStarted.
				operationInProgress = false;
				iabHelper.flagEndAsync();
				// Call the user listener
				internalBillingListener.onBillingStarted(result.isSuccess());
			}
		}
	};

	/***
	 * Constructors
	 ***/

	/***
	 * Creates an instance of this class
	 * 
	 * @param context
	 *            The context that is using the this class
	 * @param productsList
	 *            The list of products that this application is selling
	 * @param publicKey
	 *            The public key from the CP(Google Play) Dashboard so we check
	 *            the signature of the purchases
	 * @param listener
	 *            The listener that will notify the user of the methods results
	 * @throws IllegalArgumentException
	 *             when context, products, public key or listener is null.
	 */
	public GoogleBilling(Context context, List<String> productsList, String publicKey,
            BillingListener listener,
            List<String> validatorSkuWhiteList,
            String[] receiptVerifierServerAddresses) {

		// validatorSkuWhiteList and receiptVerifierServerAddresses are not checked and may be
		// null.
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null!");
		} else if (productsList == null) {
			throw new IllegalArgumentException("Products cannot be null!");
		} else if (publicKey == null) {
			throw new IllegalArgumentException("CP cannot be null!");
		} else if (listener == null) {
			throw new IllegalArgumentException("Listener cannot be null!");
		}

		// keep the member references
		this.productsList = productsList;
		internalBillingListener = new InternalBillingListener(listener);

		// Setup finishes asynchronously. Until setupListener sets isSetUp, every request is
		// refused.
		iabHelper = new IabHelper(context, publicKey);

		// trigger the start billing so we can work on it and notify user
		iabHelper.startSetup(setupListener);
		
		this.validatorSkuWhiteList = validatorSkuWhiteList;
		// Mode 0 is Context.MODE_PRIVATE.
		sharedPreferences = context.getSharedPreferences(BILLING_PREFERENCES, 0);
		
		validator = new ReceiptVerifier(context, receiptVerifierServerAddresses);
		// Purchases left unverified from an earlier run are retried at once. Their outcome reaches
		// the listener as onPurchaseFinished with the purchase's own SKU, since no request is
		// current.
		validator.retryUnverifiedPurchases(new ReceiptVerifier.ReceiptValidatorListener() {
			
			@Override
			public void onInvalidReceipt(Purchase purchase) {
				PurchaseInfo purchaseInfo = new PurchaseInfo(purchase.getSku(), purchase.getOrderId(),
    		                                                purchase.getToken());
				
				internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.RECEIPT_INVALID);
			}
			
			@Override
			public void onValidReceipt(Purchase purchase) {
				PurchaseInfo purchaseInfo = new PurchaseInfo(purchase.getSku(), purchase.getOrderId(),
                                                                purchase.getToken());
				
				addPurchaseInfo(purchaseInfo);
				
            	internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.SUCCESS);
			}
			
			@Override
			public void onException(Exception e) {
				internalBillingListener.onException(e);
			}
		});
	}

	/***
	 * Interface methods
	 ***/

	/***
	 * Tries to update the products(actually it only get the list of products
	 * that the users can buy)
	 * 
	 */
	@Override
	public void updateProductsList() {
		try {
			// Checking the state, if we are available to call it
			if (operationInProgress || !isSetUp) {
				// not available so we will not work on, this will limit our
				// calls to the billing only to
				// one each time
				internalBillingListener.onProductsUpdateFinished(false);
			} else {
				// Confirm that we are working on a operation
				operationInProgress = true;

				// work on it
				iabHelper.queryInventoryAsync(true, productsList,
				        updateProductListener);
			}
		} catch (Exception e) {// In case we get a exception, confirm we are not
							   // working anymore
			operationInProgress = false;
			internalBillingListener.onProductsUpdateFinished(false);
		}
	}

	/***
	 * Will try to purchase a product
	 * 
	 * @param productId
	 *            The product that will have a purchase requested
	 * @param activity
	 *            The activity that is requesting the product, we need this
	 *            because of the util base of Google and that we can use any
	 *            activity that can show the purchase dialog and send the
	 *            results
	 */
	@Override
	public void requestPurchase(String productId, Activity activity) {
		try {
			// Checking the state, if we are available to call it
			if (operationInProgress || productId == null || !isSetUp) {
				// By limiting our calls, we will not buy more than one product
				// at a time
				PurchaseInfo purchaseInfo = new PurchaseInfo(productId, null, null);
				internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.FAILED);
			} else {
				// Confirm that we are working on a operation
				operationInProgress = true;
				// Recorded before launching, so the failure paths in the listener and in
				// handleActivityResult can name the product.
				currentProductId = productId;
				// work on it

				iabHelper.launchPurchaseFlow(activity, productId,
				        PURCHASE_REQUEST_CODE, requestPurchaseListener);
			}
		} catch (Exception e) {// In case we get a exception, confirm we are not
							   // working anymore
			operationInProgress = false;
			PurchaseInfo purchaseInfo = new PurchaseInfo(productId, null, null);
			internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.FAILED);
		}
	}
	
	/***
	 * Will try to request subscription
	 * 
	 * @param productId
	 *            The product that will have a subscription requested
	 * @param activity
	 *            The activity that is requesting the product, we need this
	 *            because of the util base of Google and that we can use any
	 *            activity that can show the purchase dialog and send the
	 *            results
	 */
	@Override
	public void requestSubscription(String productId, Activity activity) {
		try {
			// Checking the state, if we are available to call it
			if (operationInProgress || productId == null || !isSetUp) {
				// By limiting our calls, we will not buy more than one product
				// at a time
				PurchaseInfo purchaseInfo = new PurchaseInfo(productId, null, null);
				internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.FAILED);
			} else {
				// Confirm that we are working on a operation
				operationInProgress = true;
				currentProductId = productId;
				// work on it

				iabHelper.launchSubscriptionPurchaseFlow(activity, productId,
				        PURCHASE_REQUEST_CODE, requestPurchaseListener);
			}
		} catch (Exception e) {// In case we get a exception, confirm we are not
							   // working anymore
			operationInProgress = false;
			PurchaseInfo purchaseInfo = new PurchaseInfo(productId, null, null);
			internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.FAILED);
		}
	}

	/***
	 * Will get the users purchases
	 */
	@Override
	public void updatePurchasesList() {
		try {
			// Check if we can work on it
			if (operationInProgress || !isSetUp) {
				// Getting the products history and limiting to tell to the user
				// that
				// the user owns no products or maybe cancel or refund a product
				// in this
				// operation, positive testing approach and for just calling once
				// at a time.
				internalBillingListener.onPurchasesUpdateFinished(false);
			} else {
				// Confirm that we are working on a operation
				operationInProgress = true;
				// work on it
				iabHelper.queryInventoryAsync(true, productsList,
				        restoreListener);
			}
		} catch (Exception e) {// In case we get a exception, confirm we are not
							   // working anymore
			operationInProgress = false;
			internalBillingListener.onPurchasesUpdateFinished(false);
		}

	}

	/***
	 * Will try to consume a product and notify the user after the conclusion
	 * 
	 * @param productId
	 *            The ID for the product that we will try to consume
	 */
	@Override
	public void consumeProduct(String productId) {
		try {
			final String product = productId;
			// Checking the state, if we are available to call it
			if (operationInProgress || product == null || !isSetUp) {
				if (product != null) {
					internalBillingListener.onConsumeFinished(product, false);
				}
			} else {
				// Confirm that we are working on a operation
				operationInProgress = true;
				currentProductId = product;
				// work on it
				Purchase purchasedItem = null;
				if (purchasedItens != null) {
					purchasedItem = getGooglePurchase(product);
				}

				/*
				 * In case we don't have the product, maybe because of updates list that was not called,
				 * we will query the inventory and check if we get it after updating
				 */
				if (purchasedItem != null && purchasedItem.getPurchaseState() == 0) {
					iabHelper.consumeAsync(getGooglePurchase(product),
					        consumeListener);
				} else {
					// A missing or non-owned cached purchase triggers an inventory refresh,
					// followed by a single consume attempt.
					iabHelper.queryInventoryAsync(true, productsList,
					        new IabHelper.QueryInventoryFinishedListener() {

						        @Override
						        public void onQueryInventoryFinished(
						                IabResult result, Inventory inv) {
							        // Indicate that in this case, no operation
									// is
									// in
									// progress
							        operationInProgress = false;
							        baseUpdateProductsListener
							                .onQueryInventoryFinished(result, inv);

							        if (purchasedItens != null) {
								        Purchase productInfo = getGooglePurchase(product);
								        // After the refresh only a purchase in state 0 is
								        // consumed, and the busy flag is set again for the
								        // consume.
								        if (productInfo != null && productInfo.getPurchaseState() == 0) {
									        try {
										        operationInProgress = true;

										        iabHelper.consumeAsync(productInfo, consumeListener);
									        } catch (Exception e) {// In case we get a exception, confirm we are not working anymore
										        operationInProgress = false;
										        internalBillingListener.onConsumeFinished(currentProductId, false);
									        }
								        }
							        } else {
								        internalBillingListener.onConsumeFinished(currentProductId, false);
							        }
						        }
					        });
				}
			}
		} catch (Exception e) {
			// In case we get a exception, confirm we are not working anymore
			operationInProgress = false;
			internalBillingListener.onConsumeFinished(productId, false);
		}
	}

	/***
	 * Get the list of products web billing start with us
	 * 
	 * @return The list of products that can be purchase.
	 * @warning The list is only updated after an updateProductsList
	 *          notification.
	 */
	@Override
	public List<ProductInfo> getProductsList() {
		return productsInfoList;
	}

	/***
	 * Get a product by using it's id
	 * 
	 * @param productId
	 *            The id from the product on the store
	 * @return The ProductInfo for the productId or null if it could not be
	 *         found
	 * @warning The list is only updated after an updateProductsList
	 *          notification.
	 */
	@Override
	public ProductInfo getProduct(String productId) {
		// Null until the first products or purchases query delivers an inventory.
		if (productsInfoList != null && productId != null) {
			ProductInfo info = null;
			for (int i = 0; i < productsInfoList.size(); i++) {
				if (productId.equals(productsInfoList.get(i).getSku())) {
					info = productsInfoList.get(i);
					break;
				}
			}

			return info;
		} else {
			return null;
		}
	}

	/***
	 * Helper Method
	 ***/

	/***
	 * Utility method that retrieve the product by using only the
	 * productId//productIdentifier from the list retrieved by using the
	 * updatePurchases
	 * 
	 * @param product
	 *            The ID for the product on the store
	 * @return The purchase for the product or null if it could not be found
	 */
	private Purchase getGooglePurchase(String product) {
		if (purchasedItens != null) {
			Purchase purchase = null;
			for (int i = 0; i < purchasedItens.size(); i++) {
				if ((product).equals(purchasedItens.get(i).getSku())) {
					purchase = purchasedItens.get(i);
					break;
				}
			}
			return purchase;
		} else {
			return null;
		}

	}

	/**
	 * @return boolean indicating if we notified the user of a cancel
	 * **/
	private boolean isCanceled(String productId) {
		// A missing key reads as true, so a product counts as already notified until a purchase or
		// restore writes false for it. Cancels are only reported for products this class has seen
		// owned.
		return sharedPreferences.getBoolean(productId+"Cancel", true);
	}

	/**
	 * @return boolean indicating if we notified the user of a refund
	 * **/
	private boolean isRefunded(String productId) {
		// Same default as isCanceled: with no stored flag, the refund is treated as already
		// reported.
		return sharedPreferences.getBoolean(productId+"Refund", true);
	}

	private void refund(String productId, boolean refund) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(productId+"Refund", refund);
		editor.commit();
	}

	private void cancel(String productId, boolean cancel) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(productId+"Cancel", cancel);
		editor.commit();
	}

	/***
	 * This method will check if the billing service is available
	 * 
	 * @return return true in case the service we can work on it, false
	 *         otherwise
	 */
	@Override
	public boolean checkIfBillingIsAvailable() {
		return !operationInProgress && isSetUp;
	}

	/***
	 * This method will handle the call on your activity so this class can know
	 * what is happening on it.
	 * 
	 * @param requestCode
	 *            The request code for the activity
	 * @param resultCode
	 *            The result for the result
	 * @param data
	 *            The data for the call
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// We can only answer with the correct code
		if (requestCode == PURCHASE_REQUEST_CODE) {
			// Other request codes are ignored, so the host activity can route all its results
			// here. PURCHASE_REQUEST_CODE must not clash with the host's own codes.
			try {
				iabHelper.handleActivityResult(requestCode, resultCode, data);
			} catch (Exception e) { // Just in case to avoid crashes in the
				// following operations
				operationInProgress = false;
				PurchaseInfo purchaseInfo = new PurchaseInfo(currentProductId, null, null);
				internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.FAILED);
			}
		}
	}		

	@Override
	public List<PurchaseInfo> getPurchases() {
		return purchasedProducts;
	}

	@Override
	public void onDestroy() {
		validator.stopVerifier();
		iabHelper.dispose();
	}

	/**
	 * Searches only the list built by restores and verified purchases; returns null when the SKU
	 * is absent.
	 */
	@Override
	public PurchaseInfo getPurchase(String productId) {
		PurchaseInfo toRet = null;
		for (PurchaseInfo pi : purchasedProducts) {
			if (pi.getSku().equals(productId)) {
				toRet = pi;
				break;
			}
		}
		return toRet;
	}
	
	/**
	 * Returns true for SKUs outside the whitelist. A whitelisted SKU returns true only when its
	 * token is in the verifier's verified list. Otherwise a verification is started and false is
	 * returned; the outcome arrives later through onPurchaseFinished, not through the restore
	 * result.
	 */
	private boolean purchaseWasValidated(Purchase purchase) {
		if (validatorSkuWhiteList != null && validatorSkuWhiteList.contains(purchase.getSku())) {
			for (Purchase p : validator.getVerifiedPurchases()) {
				if (p.getToken().equals(purchase.getToken())) {
					return true;
				}
			}
			
			validatePurchase(purchase);
			return false;
		}
		return true;
	}
	
	private void validatePurchase(Purchase purchase) {
		validator.verifyReceipt(purchase, new ReceiptVerifier.ReceiptValidatorListener() {
			@Override
			public void onValidReceipt(Purchase purchase) {
				PurchaseInfo purchaseInfo = new PurchaseInfo(purchase.getSku(), purchase.getOrderId(),
    		                                                purchase.getToken());
				addPurchaseInfo(purchaseInfo);
            	internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.SUCCESS);
			}
			
			@Override
			public void onInvalidReceipt(Purchase purchase) {
				PurchaseInfo purchaseInfo = new PurchaseInfo(purchase.getSku(), purchase.getOrderId(),
    		                                                purchase.getToken());
				internalBillingListener.onPurchaseFinished(purchaseInfo, BillingListener.PurchaseResult.RECEIPT_INVALID);
			}
			
			@Override
			public void onException(Exception e) {
				internalBillingListener.onException(e);
			}
		});
	}
	
	/**
	 * Duplicates are detected by the pair of order ID and SKU, so repeated verifier callbacks for
	 * one order add it only once.
	 */
	private void addPurchaseInfo(PurchaseInfo pi) {
		boolean shouldAdd = true;
		for (PurchaseInfo inner : purchasedProducts) {
			if (inner.getOrderId().equals(pi.getOrderId()) && 
				inner.getSku().equals(pi.getSku())) {
				shouldAdd = false;
				break;
			}
		}
		
		if (shouldAdd) {
			purchasedProducts.add(pi);
		}
	}

	/***
	 * Internal Classes
	 ***/
	/***
	 * This class is the billing listener for this plugin, only to switch called
	 * methods to root thread
	 */
	private class InternalBillingListener implements BillingListener {
		// Listener that will be notified of every update on purchase
		private BillingListener externalListener;
		/**
		 * Bound to the main looper, so every callback reaches the external listener on the UI
		 * thread, in the order posted, whichever thread raised it.
		 */
		private Handler uiThreadHandler;

		public InternalBillingListener(BillingListener listener) {
			externalListener = listener;
			uiThreadHandler = new Handler(Looper.getMainLooper());
		}

		@Override
		public void onProductsUpdateFinished(final boolean success) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onProductsUpdateFinished(success);
					}
				}
			});
		}

		@Override
		public void onPurchasesUpdateFinished(final boolean success) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onPurchasesUpdateFinished(success);
					}
				}
			});
		}

		@Override
		public void onBillingStarted(final boolean success) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onBillingStarted(success);
					}
				}
			});
		}

		@Override
		public void onPurchaseFinished(
				final PurchaseInfo purchaseInfo, final BillingListener.PurchaseResult result) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onPurchaseFinished(purchaseInfo, result);
					}
				}
			});
		}

		@Override
		public void onConsumeFinished(final String productId,
		        final boolean succeded) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onConsumeFinished(productId, succeded);
					}
				}
			});
		}

		@Override
		public void onCancelProduct(final String productId) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onCancelProduct(productId);
					}
				}
			});
		}

		@Override
		public void onRefundProduct(final String productId) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onRefundProduct(productId);
					}
				}
			});
		}

		@Override
		public void onException(final Exception e) {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (externalListener != null) {
						externalListener.onException(e);
					}
				}
			});
			
		}
	}
}
