/*
 * An order with pricing, status codes, a date range, an attached CareBean list and a ProductBean,
 * plus display helpers. getTotalPriceString and getPriceString format prices to two decimals
 * behind a ¥ sign. getPriceString also pulls in getDateTypeString and the order count.
 * IsCanComment combines three status codes into one yes/no answer. The unit price setters take int
 * while the fields are double; setTotalPrice takes a double.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.model.ProductBean;

import java.util.ArrayList;
import java.util.Date;

public class OrderBean extends BaseStatus {

	//订单的id
	private String				Id;
	private double				OrgUnitPrice;
	private double				UnitPrice;
	private double				TotalPrice;
	private int					OrderCount;
	private int					OrderStatus;
	private int					PayStatus;
	private Date				BeginDate;
	private Date				EndDate;
	private int					DateType;
	private int					CommentStatus;
	private ArrayList<CareBean>	Cares;
	private ProductBean			Product;
	private String 				SerialNumber;

	
/**
 * The creation date is held as text, while BeginDate and EndDate are Date objects.
 */
private String CreatedDate;
	
	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		this.CreatedDate = createdDate;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.SerialNumber = serialNumber;
	}

	public String getId() {
		return this.Id;
	}

	public int getDateType() {
		return this.DateType;
	}

	public void setDateType(int dateType) {
		this.DateType = dateType;
	}

	public int getOrderCount() {
		return this.OrderCount;
	}

	public void setOrderCount(int orderCount) {
		this.OrderCount = orderCount;
	}

	public double getOrgUnitPrice() {
		return this.OrgUnitPrice;
	}

	public void setOrgUnitPrice(int orgUnitPrice) {
		this.OrgUnitPrice = orgUnitPrice;
	}

	public double getUnitPrice() {
		return this.UnitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.UnitPrice = unitPrice;
	}

	public double getTotalPrice() {
		return this.TotalPrice;
	}
	
	public String getTotalPriceString() {
		// Example: a total of 12.5 gives "¥ 12.50"; String.format uses the default locale, so the
		// decimal separator can differ.
		return "¥ " + String.format ("%.2f", this.getTotalPrice());
	}

	public void setTotalPrice(double totalPrice) {
		this.TotalPrice = totalPrice;
	}

	public int getOrderStatus() {
		return this.OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.OrderStatus = orderStatus;
	}

	public int getCommentStatus() {
		return this.CommentStatus;
	}
	
	public boolean IsCanComment()
	{
		// True only when PayStatus is 1, OrderStatus is 4 and CommentStatus is 0; any other
		// combination returns false.
		return PayStatus == 1 && OrderStatus == 4 && CommentStatus == 0;
	}

	public void setCommentStatus(int commentStatus) {
		this.CommentStatus = commentStatus;
	}

	public int getPayStatus() {
		return this.PayStatus;
	}

	public void setPayStatus(int payStatus) {
		this.PayStatus = payStatus;
	}

	public ProductBean getProduct() {
		return Product;
	}

	public void setProduct(ProductBean product) {
		this.Product = product;
	}

	public ArrayList<CareBean> getCares() {
		return Cares;
	}

	public void setCares(ArrayList<CareBean> cares) {
		this.Cares = cares;
	}

	public void setId(String id) {
		this.Id = id;
	}
	
	public String getDateTypeString()
	{
		String str = "";
		// DateType 1 maps to "12h", values 2 to 4 share one label, and any other value, including
		// the default 0, yields an empty string.
		switch(this.DateType)
		{
		case 1:		str = "12h";	break;
		case 2:		str = "天";		break;
		case 3:		str = "天";		break;
		case 4:		str = "天";		break;
		}
		
		return str;
	}

	public String getPriceString() {
		// Example: unit price 80, DateType 2 and count 3 give "¥ 80.00／天 x 3天"; the slash is a
		// full-width character.
		String priceStr = String.format("¥ %.2f", this.getUnitPrice()) + "／" + this.getDateTypeString() + " x " + this.getOrderCount() + "天";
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
