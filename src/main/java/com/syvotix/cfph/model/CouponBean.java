/*
 * Holds one coupon as five plain fields, each with a getter and a setter that store the value
 * unchecked.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.model.BaseStatus;

import java.util.Date;

/**
 * 优惠券；Status 0 可用，1 已使用，2 已作废，3 已过期
 */
public class CouponBean extends BaseStatus {
	private String Id;
	private String Name;
	private int Amount;
	private Date EndDate;
	/**
	 * A new bean's Status is 0, which the class comment lists as usable, until a setter changes
	 * it.
	 */
	private int Status;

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

	public int getAmount() {
		return Amount;
	}

	public void setAmount(int amount) {
		Amount = amount;
	}

	public Date getEndDate() {
		return EndDate;
	}

	public void setEndDate(Date endDate) {
		EndDate = endDate;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}
}
