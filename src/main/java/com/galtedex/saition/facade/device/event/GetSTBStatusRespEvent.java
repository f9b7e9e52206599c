/*
 * Response event holding a status integer that is set through setStbStatus rather than parsed from
 * the JSON; it reads 0 until set.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 机顶盒状态获取响应事件
 * 
 * 
 */
public class GetSTBStatusRespEvent extends SaitionEvent {
	private int stbStatus;

	public GetSTBStatusRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void setStbStatus(int stbStatus) {
		this.stbStatus = stbStatus;
	}

	public int getStbStatus() {
		return stbStatus;
	}

}
