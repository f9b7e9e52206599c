/*
 * Response event with no extra data; the raw reply is available from the base class.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 模拟PC鼠标左右键响应事件
 * 
 */
public class SimulateMouseLeftRightClickRespEvent extends SaitionEvent {
	public SimulateMouseLeftRightClickRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}
}
