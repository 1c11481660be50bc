/*
 * Carries one entry with an id, a title, an image URL, a link URL, a product id and an int product
 * type, each kept and returned unchanged by plain accessors. LoginInfo holds lists of these for
 * both its poster list and its word list.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.model.BaseStatus;

public class Fp_posterBean extends BaseStatus {
    private String Id;
	private String NewsTitle;
	private String ImageUrl;
	private String Url;

	
	private String ProductId;
	/**
	 * Stays zero when the data never sets it.
	 */
	private int ProductType;
	
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public int getProductType() {
		return ProductType;
	}
	public void setProductType(int productType) {
		ProductType = productType;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String news_title) {
		NewsTitle = news_title;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String image_url) {
		ImageUrl = image_url;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	
	
}
