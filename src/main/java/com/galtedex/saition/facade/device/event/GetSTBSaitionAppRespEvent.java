/*
 * Holds a set-top box's reply about its application: a name and an integer flag, both set through
 * setters, since the constructor only passes the JSON to SaitionEvent.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 获取机顶盒应用响应事件
 * 
 */
public class GetSTBSaitionAppRespEvent extends SaitionEvent {
	private String name;
	private int acceptOthers;

	public GetSTBSaitionAppRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAcceptOthers() {
		return acceptOthers;
	}

	public void setAcceptOthers(int acceptOthers) {
		this.acceptOthers = acceptOthers;
	}
}
