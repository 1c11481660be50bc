/*
 * A serializable data holder of one price option; it is the element type of ProductBean's
 * PriceList.
 */
package com.syvotix.cfph.library.model;

import java.io.Serializable;

/**
 * 一种服务价格；Type 决定下单时要选结束时间还是数量
 */
public class PriceBean implements Serializable {
	private String Name;
	/**
	 * The default flag is false unless set, and it is read through isDefault.
	 */
	private boolean Default;
	/**
	 * Type is a plain int; this class defines none of its values.
	 */
	private int Type;
	private double Amount;
	private String UnitPriceName;
	/**
	 * Shrq and Fwsj are kept as strings, so no date or time parsing happens here.
	 */
	private String Shrq;
	private String Fwsj;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isDefault() {
		return Default;
	}

	public void setDefault(boolean isDefault) {
		Default = isDefault;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getUnitPriceName() {
		return UnitPriceName;
	}

	public void setUnitPriceName(String unitPriceName) {
		UnitPriceName = unitPriceName;
	}

	public String getShrq() {
		return Shrq;
	}

	public void setShrq(String shrq) {
		Shrq = shrq;
	}

	public String getFwsj() {
		return Fwsj;
	}

	public void setFwsj(String fwsj) {
		Fwsj = fwsj;
	}
}
