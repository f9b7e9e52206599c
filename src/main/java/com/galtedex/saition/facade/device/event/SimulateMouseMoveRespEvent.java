/*
 * Response event that stores the reply JSON and version, nothing more.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 模拟PC鼠标移动响应事件
 * 
 */
public class SimulateMouseMoveRespEvent extends SaitionEvent {
	public SimulateMouseMoveRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}
}
