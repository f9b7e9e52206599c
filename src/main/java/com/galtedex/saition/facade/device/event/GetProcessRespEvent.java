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
		// Position is read before ReturnCode; a missing Position leaves returnCode at 0 even if
		// present.
		try {
			process = jsonObject.getInt("Position");
			returnCode = jsonObject.getInt("ReturnCode");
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
