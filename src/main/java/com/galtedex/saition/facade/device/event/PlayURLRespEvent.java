/*
 * Response event that keeps just the ReturnCode of the reply; a missing or non-integer value
 * leaves it at 0 after the trace is printed.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机顶盒执行直播或点播动作响应事件
 * 
 */
public class PlayURLRespEvent extends SaitionEvent {

	private int returnCode;

	public PlayURLRespEvent(JSONObject jsonObject) {
		super(jsonObject);
		try {
			returnCode = jsonObject.getInt("ReturnCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getReturnCode() {
		return returnCode;
	}

}
