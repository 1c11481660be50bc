/*
 * A data holder of one service product: ids, names, description, image URL, a direct-order flag
 * and its list of PriceBean options.
 */
package com.syvotix.cfph.library.model;

import java.util.ArrayList;

/**
 * 服务产品；IsDirectOrder 的产品不选护工，直接下单
 */
public class ProductBean extends BaseStatus {
	private String Id;
	private String Name;
	/**
	 * Name and ProductName are separate fields; neither is derived from the other.
	 */
	private String ProductName;
	private String ProductDesc;
	private String ImageUrl;
	private boolean IsDirectOrder;
	/**
	 * The list is null until set and is stored and returned as the same object, so callers share
	 * it.
	 */
	private ArrayList<PriceBean> PriceList;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductDesc() {
		return ProductDesc;
	}

	public void setProductDesc(String productDesc) {
		ProductDesc = productDesc;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	/**
	 * The getter keeps the field's capitalised name rather than isDirectOrder; the flag is false
	 * unless set.
	 */
	public boolean IsDirectOrder() {
		return IsDirectOrder;
	}

	public void setIsDirectOrder(boolean isDirectOrder) {
		IsDirectOrder = isDirectOrder;
	}

	public ArrayList<PriceBean> getPriceList() {
		return PriceList;
	}

	public void setPriceList(ArrayList<PriceBean> priceList) {
		PriceList = priceList;
	}
}
