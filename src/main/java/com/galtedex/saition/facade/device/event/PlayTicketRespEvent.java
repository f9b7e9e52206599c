/*
 * Response event that reads only ReturnCode from the reply; if the key is absent or not an
 * integer, the trace is printed and returnCode stays 0.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机顶盒凭证点播响应事件
 * 
 */
public class PlayTicketRespEvent extends SaitionEvent {
	private int returnCode;

	public PlayTicketRespEvent(JSONObject jsonObject) {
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
