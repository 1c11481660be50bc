/*
 * Groups what one care item's detail needs: a product image string, a product URL, a CareBean, a
 * default LoverBean, a coupon count and a ProductBean, on top of the BaseStatus fields. Each field
 * is stored and returned as given by plain accessors, with no checks or copying.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.model.ProductBean;

public class CareDetailBean extends BaseStatus {

	private String productImg;
	private String productUrl;
	private CareBean Care;
	private LoverBean DefaultLover;
	/**
	 * Being an int, this starts at zero until set and can never be null, unlike the other fields
	 * here.
	 */
	private int CouponsCount;
	private ProductBean Product;

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public CareBean getCare() {
		return Care;
	}

	public void setCare(CareBean care) {
		Care = care;
	}

	public LoverBean getDefaultLover() {
		return DefaultLover;
	}

	public void setDefaultLover(LoverBean defaultLover) {
		DefaultLover = defaultLover;
	}

	public int getCouponsCount() {
		return CouponsCount;
	}

	public void setCouponsCount(int couponsCount) {
		CouponsCount = couponsCount;
	}

	public ProductBean getProduct() {
		return Product;
	}

	public void setProduct(ProductBean product) {
		Product = product;
	}
	
}
