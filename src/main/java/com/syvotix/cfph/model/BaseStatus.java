/*
 * Status fields shared by the response beans below: a result code, a message text and an untyped
 * payload.
 */
package com.syvotix.cfph.model;

import java.io.Serializable;

public class BaseStatus implements Serializable {
	// 0全对正确
	private String message;
	private int code = 0;
	private Object returnObject;

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * True only while code is 0, its initial value, so a fresh instance reports success.
	 */
	public boolean getState() {
		return this.code == 0;
	}

	public Object getReturnObject() {
		return returnObject;
	}

	public void setReturnObject(Object returnObject) {
		this.returnObject = returnObject;
	}
}
