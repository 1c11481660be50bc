package com.syvotix.cfph.library.model;

import java.io.Serializable;

/**
 * 推送消息；mt 是消息类型：1 订单，2 陪护动态，3 关注
 */
public class PushMsgBean implements Serializable {
	/**
	 * Defaults to 0, which is none of the listed types, until setMt is called.
	 */
	private int mt;

	public int getMt() {
		return mt;
	}

	public void setMt(int mt) {
		this.mt = mt;
	}
}
