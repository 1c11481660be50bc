/*
 * Extends the order with a flag read through IsCanContinue, the RequestBean stored as Register,
 * and a LoverBean. Each is set and read as is.
 */
package com.syvotix.cfph.library.model;

public class OrderDetailBean extends OrderBean {


	private boolean IsCanContinue;

	public boolean IsCanContinue() {
		return IsCanContinue;
	}

	public void setIsCanContinue(boolean isCanContinue) {
		this.IsCanContinue = isCanContinue;
	}



	private RequestBean Register;
	public RequestBean getRegister() {
		return Register;
	}
	public void setRegister(RequestBean register) {
		Register = register;
	}

	private LoverBean lover ;

	public LoverBean getLover() {
		return lover;
	}

	public void setLover(LoverBean lover) {
		this.lover = lover;
	}
}
