package com.syvotix.cfph.model;

import java.io.Serializable;

/**
 * Holds the message-server and web-server base URLs, both starting as empty strings rather than
 * null; it is Serializable and carries no status fields.
 */
public class HttpConfig implements Serializable {
	private String	MsgServerUrl	= "";
	private String	WebServerUrl	= "";

	public String getMsgServerUrl() {
		return this.MsgServerUrl;
	}

	public void setMsgServerUrl(String msgServerUrl) {
		MsgServerUrl = msgServerUrl;
	}

	public String getWebServerUrl() {
		return this.WebServerUrl;
	}

	public void setWebServerUrl(String webServerUrl) {
		WebServerUrl = webServerUrl;
	}



}
