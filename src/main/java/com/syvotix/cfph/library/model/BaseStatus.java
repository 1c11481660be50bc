/*
 * Serializable base for the response models. It holds a message, a status code that defaults to 0
 * and an untyped return object, and getState is true only when code equals 0.
 */
package com.syvotix.cfph.library.model;

import java.io.Serializable;

public class BaseStatus implements Serializable {
	private String message;
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	/**
	 * 状态码，默认值为0，0 表示正常
	 */
	private int code = 0;
	public boolean getState() {
		return code == 0;
	}
	private Object returnObject;
	public Object getReturnObject() {
		return returnObject;
	}
	public void setReturnObject(Object returnObject) {
		this.returnObject = returnObject;
	}
}
