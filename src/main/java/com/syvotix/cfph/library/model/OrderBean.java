/*
 * Holds one order: its id, serial number, dates, caregivers, product, quantity, prices, coupon
 * amount and three integer statuses. Besides plain accessors, it builds display strings that
 * prefix ¥ and round prices to whole units. IsCanComment combines the pay, order and comment
 * statuses into one flag.
 */
package com.syvotix.cfph.library.model;

import java.util.ArrayList;
import java.util.Date;

public class OrderBean extends BaseStatus {

	private ArrayList<CareBean> Cares;
	private Date BeginDate;
	private Date EndDate;
	private String CreatedDate;
	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	private String SerialNumber;
	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	public String getId() {
		return Id;
	}
	
	public int getDateType() {
		return DateType;
	}
	
	public void setDateType(int dateType) {
		DateType = dateType;
	}

	private String Id;

	private  double OrderCount;
	private  double OrgUnitPrice;
	private double UnitPrice;
	private double TotalPrice;
	private double RealyTotalPrice;
	private int CouponsAmount;
    private String PriceName;// 价格说明

	public String getPriceName() {
		return PriceName;
	}

	public void setPriceName(String priceName) {
		PriceName = priceName;
	}
	/**
	 * %.0f rounds half up, so 99.5 shows as "¥ 100" and 99.4 as "¥ 99".
	 */
	public String getRealyTotalPriceString() {
		return String.format("¥ %.0f", getRealyTotalPrice());
	}
	/**
	 * The coupon amount is an int, so %d prints it without rounding; 20 gives "¥ 20".
	 */
	public String getCouponsAmountString() {
		return String.format("¥ %d",getCouponsAmount());
	}
	public int getCouponsAmount() {
		return CouponsAmount;
	}

	public void setCouponsAmount(int couponsAmount) {
		CouponsAmount = couponsAmount;
	}
	public double getRealyTotalPrice() {
		return RealyTotalPrice;
	}

	public void setRealyTotalPrice(double realyTotalPrice) {
		RealyTotalPrice = realyTotalPrice;
	}

	private int DateType;
	public double getOrderCount() {
		return OrderCount;
	}

	public void setOrderCount(double orderCount) {
		OrderCount = orderCount;
	}

	public double getOrgUnitPrice() {
		return OrgUnitPrice;
	}

	/**
	 * Takes an int that widens to the double field, so this setter and setUnitPrice cannot store
	 * fractional unit prices.
	 */
	public void setOrgUnitPrice(int orgUnitPrice) {
		OrgUnitPrice = orgUnitPrice;
	}

	public double getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		UnitPrice = unitPrice;
	}

	public double getTotalPrice() {
		return TotalPrice;
	}
	public String getTotalPriceString() {
		return "¥ "+String.format("%.0f", getTotalPrice());
	}
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}

	private int OrderStatus;
	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	private int CommentStatus;
	public int getCommentStatus() {
		return CommentStatus;
	}
	
	/**
	 * True only when PayStatus is 1, OrderStatus is 4 and CommentStatus is 0 at the same time; any
	 * other combination yields false.
	 */
	public boolean IsCanComment(){
		return PayStatus==1 && OrderStatus==4 && CommentStatus == 0;
	}
	public void setCommentStatus(int commentStatus) {
		CommentStatus = commentStatus;
	}
	
	private int PayStatus;
	public int getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(int payStatus) {
		PayStatus = payStatus;
	}

	private ProductBean Product;
	public ProductBean getProduct() {
		return Product;
	}

	public void setProduct(ProductBean product) {
		Product = product;
	}

	public ArrayList<CareBean> getCares() {
		return Cares;
	}

	public void setCares(ArrayList<CareBean> cares) {
		Cares = cares;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getPriceString() {
		
		// The unit price is rounded to a whole number but the count is appended as a raw double.
		// Unit price 120, count 3 and price name X yield "¥ 120 x 3.0 (X)", and a null PriceName
		// prints as null.
		String priceStr=String.format("¥ %.0f", getUnitPrice())+" x "+getOrderCount()+" ("+getPriceName()+")";
		
		return priceStr;
	}
	public Date getBeginDate() {
		return BeginDate;
	}
	public void setBeginDate(Date beginDate) {
		BeginDate = beginDate;
	}
	public Date getEndDate() {
		return EndDate;
	}
	public void setEndDate(Date endDate) {
		EndDate = endDate;
	}
	
	
}
