package com.galtedex.saition.facade.device.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频播放的进度响应事件
 * 
 */
public class GetProcessRespEvent extends SaitionEvent {

	private int returnCode;
	private int process;

	public GetProcessRespEvent(JSONObject jsonObject) {
		super(jsonObject);
		// ReturnCode is read first, so an error reply without Position keeps its code.
		try {
			returnCode = jsonObject.getInt("ReturnCode");
			process = jsonObject.getInt("Position");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getProcess() {
		return process;
	}

}
