/*
 * Event holding a raw JSON string unparsed, so the base jsonObject stays null and version 0.
 */
package com.galtedex.saition.facade.device.event;

/**
 * 自定义协议解析事件（飞飞看）
 * 
 */
public class CustomFeifeikanEvent extends SaitionEvent {
	private String jsonStr;

	public CustomFeifeikanEvent(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getJsonStr() {
		return jsonStr;
	}
}
