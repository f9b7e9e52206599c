/*
 * Response event that only carries the reply JSON and its decoded version.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 模拟PC客户端 遥控按钮响应事件
 * 
 */
public class SimulateRemoteKeyRespEvent extends SaitionEvent {
	public SimulateRemoteKeyRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}
}
