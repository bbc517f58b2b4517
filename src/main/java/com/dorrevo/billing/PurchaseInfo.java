/*
 * Read-only record of a purchase's SKU, order id and token. AmazonBilling stores receipt ids as
 * order ids and leaves tokens null.
 */
package com.dorrevo.billing;

public class PurchaseInfo {
	private String sku;
	private String orderId;
	private String token;
	
	public PurchaseInfo(String sku, String orderId, String token){
		this.sku = sku;
		this.orderId = orderId;
		this.token = token;
	}
	
	public String getSku(){
		return sku;
	}
	
	public String getOrderId(){
		return orderId;
	}
	
	public String getToken(){
		return token;
	}
}
