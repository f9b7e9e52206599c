/*
 * Response event with no fields of its own; the reply stays reachable through getJsonObject.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 设置视频播放进度响应事件
 * 
 */
public class SetProcessEvent extends SaitionEvent {

	public SetProcessEvent(JSONObject jsonObject) {
		super(jsonObject);

	}

}
