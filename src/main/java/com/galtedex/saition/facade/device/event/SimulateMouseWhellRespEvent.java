/*
 * Response event with no own fields; read the reply through getJsonObject.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 模拟PC鼠标滚轮响应事件
 * 
 */
public class SimulateMouseWhellRespEvent extends SaitionEvent {

	public SimulateMouseWhellRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

}
