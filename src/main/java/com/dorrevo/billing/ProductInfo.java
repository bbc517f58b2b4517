/*
 * Holds a store product's sku, price and title. They are fixed in the constructor and read only
 * through getters.
 */
package com.dorrevo.billing;

public class ProductInfo {
	private String sku;
	private String price;
	private String title;
	
	public ProductInfo(String sku, String price, String title){
		this.sku = sku;
		this.price = price;
		this.title = title;
	}
	
	public String getSku(){
		return sku;
	}
	
	public String getPrice(){
		return price;
	}
	
	public String getTitle(){
		return title;
	}
}
