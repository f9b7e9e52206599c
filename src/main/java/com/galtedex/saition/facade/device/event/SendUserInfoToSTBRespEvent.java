/*
 * Binding response event holding a user code, terminal type and user name. The constructor only
 * stores the JSON and version, so each field is filled by its setter and stays null or 0 until
 * then.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 与机顶盒绑定
 * 
 */
public class SendUserInfoToSTBRespEvent extends SaitionEvent {
	private String userCode;
	private int terminalType;
	private String userName;

	public SendUserInfoToSTBRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(int terminalType) {
		this.terminalType = terminalType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
