/*
 * Extends an order with a RequestBean, stored as Register, and a LoverBean.
 */
package com.syvotix.cfph.model;

public class OrderDetailBean  extends OrderBean {
	
	private RequestBean Register;
	private LoverBean lover;

	public RequestBean getRegister() {
		return Register;
	}

	public void setRegister(RequestBean register) {
		Register = register;
	}

	public LoverBean getLover() {
		return lover;
	}

	public void setLover(LoverBean lover) {
		this.lover = lover;
	}
}
