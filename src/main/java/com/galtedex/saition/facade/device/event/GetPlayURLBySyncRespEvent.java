/*
 * Response event with no fields of its own; callers read the reply through getJsonObject.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 播放地址（同步）获取响应事件
 * 
 */
public class GetPlayURLBySyncRespEvent extends SaitionEvent {

	public GetPlayURLBySyncRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}
}
